/*
 * Forwards a click to selectNext; selectPoint clamps the index, so pressing past the last point
 * keeps it selected.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class NextPointClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	NextPointClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectNext();
	}

}
