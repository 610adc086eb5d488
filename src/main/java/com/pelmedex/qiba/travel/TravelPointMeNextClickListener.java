/*
 * Each click calls selectNextShare on the TravelPointActivity_me it was built with; the view
 * argument is not used.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which selects the next share on the map.
 */
class TravelPointMeNextClickListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMeNextClickListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectNextShare();
	}
}
