package com.pelmedex.qiba.bike;

import android.content.Intent;
import android.view.View;

class CameraPickClickListener implements View.OnClickListener {
	final BikeEditActivity activity;

	CameraPickClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BikeImageListEditActivity.class);
		intent.putExtra("pick_from", "camera");
		// The list editor gets a copy of the bike through a static field. Request code 123 brings
		// the result back to the edit activity.
		BikeImageListEditActivity.pendingBike = activity.bike.copy();
		activity.startActivityForResult(intent, 123);
	}
}
