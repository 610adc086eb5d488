package com.pelmedex.qiba.bike;

import com.pelmedex.qiba.view.ArrayPickListener;

class ImageEditCallbackListener implements ArrayPickListener {
	final BikeEditActivity activity;

	ImageEditCallbackListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemPicked(int index, final String option) {
		// Forwards both the picked type index and its text to the edit activity.
		activity.setType(index, option);
	}
}
