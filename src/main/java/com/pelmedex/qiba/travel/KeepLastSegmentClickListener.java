/*
 * Forwards a click to keepLastSegment, which drops the points before the split point and resets
 * the edit view.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class KeepLastSegmentClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	KeepLastSegmentClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.keepLastSegment();
	}
}
