/*
 * Holds the MyRidingActivity given at construction; the view is ignored, and all share logic lives
 * in startMicShare.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Click handler that starts the share flow through MyRidingActivity.startMicShare.
 */
class RidingMicShareClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingMicShareClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startMicShare();
	}
}
