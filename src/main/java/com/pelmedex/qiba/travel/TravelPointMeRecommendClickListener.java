/*
 * Click listener tied to one TravelPointActivity_me that calls its openRouteEditor on every click;
 * the clicked view is ignored.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which opens the route editor.
 */
class TravelPointMeRecommendClickListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMeRecommendClickListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openRouteEditor();
	}
}
