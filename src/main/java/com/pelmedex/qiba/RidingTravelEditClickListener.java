/*
 * Routes a click to MyRidingActivity.startTravelEdit and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingTravelEditClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingTravelEditClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startTravelEdit();
	}
}
