/*
 * Toggles select mode on the adapter of the personal travel list whenever the button is clicked.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class TravelListMeClickListener implements View.OnClickListener {

	final TravelListActivity_me activity;

	TravelListMeClickListener(TravelListActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.toggleSelectMode();
	}
}
