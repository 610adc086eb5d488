/*
 * Click listener tied to one TravelPointActivity_me that calls its openDetail on every click; the
 * clicked view itself is ignored.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which opens the record's detail page.
 */
class TravelPointMeDetailClickListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMeDetailClickListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openDetail();
	}
}
