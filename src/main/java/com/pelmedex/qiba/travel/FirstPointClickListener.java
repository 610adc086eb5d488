/*
 * Forwards a click to selectFirst, moving the edit marker to the route's first point when there is
 * one.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class FirstPointClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	FirstPointClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectFirst();
	}

}
