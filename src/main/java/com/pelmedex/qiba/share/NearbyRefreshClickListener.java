package com.pelmedex.qiba.share;

import android.view.View;

class NearbyRefreshClickListener implements View.OnClickListener {
	final NearbyShareActivity activity;

	NearbyRefreshClickListener(NearbyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Reloads the map overlay.
		activity.mapOverlay.refresh();
	}
}
