package com.pelmedex.qiba;

import android.view.View;

/**
 * Click handler that starts the share flow through MyRidingActivity.startMicShare.
 */
class RidingDetailClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingDetailClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startMicShare();
	}
}
