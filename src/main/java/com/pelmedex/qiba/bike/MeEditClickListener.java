/*
 * Reads the activity's adapter field at click time, so the adapter must be set before the icon can
 * be tapped.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

class MeEditClickListener implements View.OnClickListener {
	final BikeListActivity_me activity;

	MeEditClickListener(BikeListActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The title-bar edit icon switches the adapter's select mode on and off.
		activity.adapter.toggleSelectMode();
	}
}
