/*
 * Forwards a click to the edit screen's cancelSplit, which drops a pending split and redraws the
 * whole route.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class CancelSplitClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	CancelSplitClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelSplit();
	}
}
