/*
 * Routes a click to MyRidingActivity.openTopList and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingTopListClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingTopListClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.openTopList();
	}
}
