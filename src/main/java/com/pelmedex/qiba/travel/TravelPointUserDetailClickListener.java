/*
 * Click listener tied to one TravelPointActivity_user that calls its openTravelDetail on every
 * click; the clicked view is ignored.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which opens the travel detail page.
 */
class TravelPointUserDetailClickListener implements View.OnClickListener {

	final TravelPointActivity_user activity;

	TravelPointUserDetailClickListener(TravelPointActivity_user activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openTravelDetail();
	}
}
