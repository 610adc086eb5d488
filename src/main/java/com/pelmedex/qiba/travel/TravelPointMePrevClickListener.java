/*
 * Each click calls selectPreviousShare on the TravelPointActivity_me it was built with; the view
 * argument is not used.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which selects the previous share on the map.
 */
class TravelPointMePrevClickListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMePrevClickListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPreviousShare();
	}
}
