/*
 * Ties a view in BkUserActiveMapActivity to openTravelDetail; the listener keeps no state beyond
 * the activity passed in at construction.
 */
package com.pelmedex.qiba;

import android.view.View;

class BkUserActiveMapDetailClickListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;

	BkUserActiveMapDetailClickListener(BkUserActiveMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every click asks the activity to open the travel detail; nothing here limits repeated taps.
	 */
	@Override
	public void onClick(View v) {
		activity.openTravelDetail();
	}

}
