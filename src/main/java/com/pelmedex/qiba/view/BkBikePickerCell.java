/*
 * A form row button that shows a bike's short title and lets the user choose from the bikes list
 * in BkCoreService's bikeService. showBikePicker builds the titles in the same order as that list,
 * so a position in the dialog matches the same position in the list. The pick is handled by
 * BikePickListener.
 */
package com.pelmedex.qiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.service.BkCoreService;

import java.util.ArrayList;

public class BkBikePickerCell extends LinearLayout {
	Button button;

	Bike bike;

	boolean readonly;

	public BkBikePickerCell(Context context) {
		this(context, null);
	}

	public BkBikePickerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cell_bike_picker, this);

		bindViews();
		refreshText();
	}

	void bindViews() {
		button = (Button) findViewById(R.id.button_bike_picker);
		button.setOnClickListener(new BikePickerClickListener(this));
	}

	void refreshText() {
		if (bike != null) {
			button.setText(bike.getShortTitle());

		} else {
			button.setText("");
		}
	}

	void showBikePicker() {
		// The shared list is read each time the dialog opens, so the dialog shows the current
		// contents.
		ArrayList<Bike> bikes = BkCoreService.getInstance().bikeService
				.bikes;
		ArrayList titles = new ArrayList();
		for (Bike b : bikes) {
			titles.add(b.getShortTitle());
		}
		ArrayPickDialog d = new ArrayPickDialog(getContext(), titles);
		d.setCallback(new BikePickListener(this));
		d.show();
	}

	public Bike getBike() {

		return bike;
	}

	/**
	 * A null bike is allowed and shows empty text.
	 */
	public void setBike(Bike bike) {
		this.bike = bike;
		refreshText();
	}

	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
		if (button != null) {
			button.setEnabled(!readonly);
		}
	}
}
