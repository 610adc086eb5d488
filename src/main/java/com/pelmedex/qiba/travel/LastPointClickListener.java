/*
 * Forwards a click to selectLast, moving the edit marker to the final point when the route is not
 * empty.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class LastPointClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	LastPointClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectLast();
	}

}
