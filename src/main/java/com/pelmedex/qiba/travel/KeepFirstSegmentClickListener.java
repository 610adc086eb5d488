/*
 * Forwards a click to keepFirstSegment, which cuts the route after the split point and resets the
 * edit view.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class KeepFirstSegmentClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	KeepFirstSegmentClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.keepFirstSegment();
	}
}
