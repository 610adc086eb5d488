/*
 * Forwards a click to startSplit, which refuses endpoints and otherwise draws the route as two
 * segments around the selection.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class SplitClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	SplitClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startSplit();
	}
}
