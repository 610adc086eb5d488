/*
 * Click listener tied to one TravelPointActivity_user; the view passed to onClick is not used, so
 * one instance can serve several views.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Forwards clicks to selectNextShare on the activity and keeps no state.
 */
class TravelPointUserNextClickListener implements View.OnClickListener {
	final TravelPointActivity_user activity;

	TravelPointUserNextClickListener(TravelPointActivity_user activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectNextShare();
	}

}
