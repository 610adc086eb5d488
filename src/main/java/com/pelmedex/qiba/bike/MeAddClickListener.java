/*
 * Opens the bike editor for the current user when the garage's add button is tapped.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

class MeAddClickListener implements View.OnClickListener {
	final BikeListActivity_me activity;

	MeAddClickListener(BikeListActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openEditor();
	}
}
