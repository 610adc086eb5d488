package com.pelmedex.qiba;

import android.view.View;

class ToggleMapPanelListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;

	ToggleMapPanelListener(BkUserActiveMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Flips the map panel between VISIBLE and GONE. A panel that is INVISIBLE counts as hidden and
	 * is made visible.
	 */
	@Override
	public void onClick(View v) {
		if (activity.mapPanel.getVisibility() == View.VISIBLE) {
			activity.mapPanel.setVisibility(View.GONE);
		} else {
			activity.mapPanel.setVisibility(View.VISIBLE);
		}
	}

}
