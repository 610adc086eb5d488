/*
 * Click listener tied to one TravelPointActivity_user; the view passed to onClick is not used, so
 * one instance can serve several views.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Forwards clicks to selectPreviousShare on the activity and keeps no state.
 */
class TravelPointUserPrevClickListener implements View.OnClickListener {
	final TravelPointActivity_user activity;

	TravelPointUserPrevClickListener(TravelPointActivity_user activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPreviousShare();
	}

}
