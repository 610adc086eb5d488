package com.pelmedex.qiba;

import android.view.View;

class RefreshMapListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;

	RefreshMapListener(BkUserActiveMapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every click asks the activity to refresh the map; nothing here limits repeated taps.
	 */
	@Override
	public void onClick(View v) {
		activity.refreshMap();
	}

}
