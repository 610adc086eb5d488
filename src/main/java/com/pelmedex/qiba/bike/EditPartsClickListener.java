/*
 * Holds the editing activity passed in at construction. The clicked view itself is never used.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

/**
 * Forwards a click to BikeEditActivity.openPartsList.
 */
class EditPartsClickListener implements View.OnClickListener {
	final BikeEditActivity activity;

	EditPartsClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openPartsList();
	}
}
