/*
 * Confirm button handler for the date-time dialog: it reads both pickers from owner.dialog, passes
 * their values to setDateTime, then dismisses the dialog.
 */
package com.pelmedex.qiba.view;

import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.pelmedex.qiba.R;

class DateTimeConfirmListener implements DialogInterface.OnClickListener {
	final BkDateTimeCell owner;

	DateTimeConfirmListener(BkDateTimeCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// owner.dialog must be the shown dialog holding datePicker1 and timePicker1, or
		// findViewById returns null. DatePicker.getMonth is zero-based, so picking March passes 2,
		// and getCurrentHour gives 0 to 23.
		DatePicker datePicker = (DatePicker) owner.dialog.findViewById(R.id.datePicker1);
		TimePicker timePicker = (TimePicker) owner.dialog.findViewById(R.id.timePicker1);

		// 设置日期/时间并确认
		owner.setDateTime(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
				timePicker.getCurrentHour(), timePicker.getCurrentMinute());

		dialog.dismiss();
	}
}
