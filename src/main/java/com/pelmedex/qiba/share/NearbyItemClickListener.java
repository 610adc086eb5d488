package com.pelmedex.qiba.share;

import android.view.View;
import android.widget.AdapterView;

class NearbyItemClickListener implements AdapterView.OnItemClickListener {

	final NearbyShareActivity activity;

	NearbyItemClickListener(NearbyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Passes the row id on as an index into the nearby data.
		activity.openDetail((int) arg3);
	}
}
