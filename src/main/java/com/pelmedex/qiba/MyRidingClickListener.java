package com.pelmedex.qiba;

import android.view.View;

/**
 * Any click starts voice sharing on MyRidingActivity; the clicked view is ignored.
 */
class MyRidingClickListener implements View.OnClickListener {
	final MyRidingActivity activity;
	MyRidingClickListener(MyRidingActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.startVoiceShare();
	}
}
