/*
 * Forwards a click to selectPrev; selectPoint clamps the index, so pressing before the first point
 * keeps it selected.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class PrevPointClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	PrevPointClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectPrev();
	}

}
