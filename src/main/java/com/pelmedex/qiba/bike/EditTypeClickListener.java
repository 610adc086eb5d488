/*
 * Keeps the editing activity given at construction. Which view was clicked does not matter.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

/**
 * Forwards a click to BikeEditActivity.showTypePicker.
 */
class EditTypeClickListener implements View.OnClickListener {
	final BikeEditActivity activity;

	EditTypeClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTypePicker();
	}
}
