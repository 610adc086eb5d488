package com.pelmedex.qiba;

import android.view.View;

/**
 * Any click starts a camera share on MyRidingActivity; the clicked view is ignored.
 */
class MyRidingCameraShareClickListener implements View.OnClickListener {
	final MyRidingActivity activity;
	MyRidingCameraShareClickListener(MyRidingActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.startCameraShare();
	}
}
