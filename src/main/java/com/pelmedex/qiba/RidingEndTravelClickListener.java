/*
 * Routes a click to MyRidingActivity.endTravel and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingEndTravelClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingEndTravelClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.endTravel();
	}
}
