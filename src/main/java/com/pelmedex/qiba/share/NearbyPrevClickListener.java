/*
 * Moves the nearby screen's map selection one marker back per click, through the overlay that
 * NearbyShareActivity fills from its list.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class NearbyPrevClickListener implements View.OnClickListener {
	final NearbyShareActivity activity;

	NearbyPrevClickListener(NearbyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Selects the previous marker on the map.
		activity.mapOverlay.selectPrevious();
	}
}
