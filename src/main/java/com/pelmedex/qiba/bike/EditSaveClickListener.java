package com.pelmedex.qiba.bike;

import android.view.View;

/**
 * Forwards a click to BikeEditActivity.onSave.
 */
class EditSaveClickListener implements View.OnClickListener {
	final BikeEditActivity activity;

	EditSaveClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTypePicker();
	}
}
