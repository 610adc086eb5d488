/*
 * Keeps the edit activity so that a tap on any view it is attached to runs the same save, whatever
 * view was tapped.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

/**
 * Forwards a click to BikeEditActivity.save.
 */
class EditSubmitClickListener implements View.OnClickListener {
	final BikeEditActivity activity;

	EditSubmitClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.save();
	}
}
