package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which selects the previous share on the map.
 */
class TravelPointMeActionTwoListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMeActionTwoListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		activity.selectPreviousShare();
	}
}
