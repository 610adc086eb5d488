/*
 * Routes a click to MyRidingActivity.startStreetTravelEdit and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingStreetTravelEditClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingStreetTravelEditClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startStreetTravelEdit();
	}
}
