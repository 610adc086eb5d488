package com.pelmedex.qiba.bike;

import android.view.View;

/**
 * Forwards a click to BikeEditActivity.onEditPhoto.
 */
class EditPhotoClickListener implements View.OnClickListener {
	final BikeEditActivity activity;

	EditPhotoClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openPartsList();
	}
}
