/*
 * A form row button that shows a Date and edits it in an AlertDialog holding a DatePicker and a
 * TimePicker. dateTimeType chooses the mode: 0 for both, 1 for date only, 2 for time only. It is
 * read from the XML attribute "type", hides the unused picker, and is passed as the style to
 * CommonUtils.formatDateByStyle. The open dialog is kept in the dialog field.
 */
package com.pelmedex.qiba.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.Date;

public class BkDateTimeCell extends LinearLayout {
	private Date date;

	Button button;

	boolean readonly;

	AlertDialog dialog;

	/**
	 * 0 = date and time, 1 = date only, 2 = time only.
	 */
	int dateTimeType = 0;

	public BkDateTimeCell(Context context) {
		this(context, null);
	}

	public BkDateTimeCell(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (attrs != null) {
			// Read with a null namespace, so the layout must use an unprefixed type attribute.
			// Values other than "date" or "time" leave the mode at 0.
			String type = attrs.getAttributeValue(null, "type");
			if (type != null) {
				if (type.equals("date")) {
					dateTimeType = 1;
				} else if (type.equals("time")) {
					dateTimeType = 2;
				}
			}
		}

		LayoutInflater.from(context).inflate(R.layout.cell_datetime, this);

		bindViews();
		refreshText();
	}

	void bindViews() {
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new DateTimeClickListener(this));
	}

	/**
	 * year is the full year and month is 0-based; the deprecated Date constructor wants year minus
	 * 1900. For example (2020, 0, 15, 9, 30) becomes 15 January 2020, 09:30 local time.
	 */
	public void setDateTime(int year, int month, int day, int hour, int minute) {
		date = new Date(year - 1900, month, day, hour, minute);
		refreshText();
	}

	void refreshText() {
		if (date != null) {
			button.setText(CommonUtils.formatDateByStyle(date, dateTimeType));
		} else {
			button.setText("");
		}
	}

	void showDatePicker() {
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_datetime_picker, null);
		DatePicker datePicker = (DatePicker) layout
				.findViewById(R.id.datePicker1);
		TimePicker timePicker = (TimePicker) layout
				.findViewById(R.id.timePicker1);

		// Reverses the 1900 offset. With no date, both pickers keep their default values.
		if (date != null) {
			int year = date.getYear() + 1900;
			int month = date.getMonth();
			int day = date.getDate();
			int hour = date.getHours();
			int minute = date.getMinutes();
			datePicker.init(year, month, day, null);
			timePicker.setCurrentHour(hour);
			timePicker.setCurrentMinute(minute);
		}

		if (dateTimeType == 1) {
			timePicker.setVisibility(View.GONE);
		} else if (dateTimeType == 2) {
			datePicker.setVisibility(View.GONE);
		}
		this.dialog = (new AlertDialog.Builder(this.getContext())).setTitle(
				"日期+时间").setPositiveButton("确定",
				new DateTimeConfirmListener(this)).setNegativeButton("取消",
				new DateTimeCancelListener(this)).setView(layout).show();
	}

	/**
	 * Returns the held instance itself, not a copy.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * The incoming Date is cloned, so later changes to the caller's object do not alter this cell.
	 */
	public void setDate(Date date) {
		if (date != null) {
			this.date = (Date)date.clone();
		} else {
			this.date = null;
		}
		refreshText();
	}

	/**
	 * The text is refreshed only when the mode actually changes.
	 */
	public void setDateTimeType(int dateTimeType) {
		if (this.dateTimeType != dateTimeType) {
			this.dateTimeType = dateTimeType;
			refreshText();
		}
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
		if (button != null) {
			button.setEnabled(!readonly);
		}
	}

}
