/*
 * Calls openPointEditor on its TravelPointActivity_me for every click, whichever view it is
 * attached to; it holds no other state.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

/**
 * Passes the click to the activity, which opens the point editor.
 */
class TravelPointMeEditClickListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMeEditClickListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openPointEditor();
	}
}
