/*
 * Moves the nearby screen's map selection one marker forward per click, through the overlay that
 * NearbyShareActivity fills from its list.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class NearbyNextClickListener implements View.OnClickListener {

	final NearbyShareActivity activity;

	NearbyNextClickListener(NearbyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Selects the next marker on the map.
		activity.mapOverlay.selectNext();
	}
}
