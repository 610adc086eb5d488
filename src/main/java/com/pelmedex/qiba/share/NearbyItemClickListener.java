/*
 * Opens NearbyShareActivity's detail view for a tapped row, passing the row id cast to int as the
 * index.
 */
package com.pelmedex.qiba.share;

import android.view.View;
import android.widget.AdapterView;

class NearbyItemClickListener implements AdapterView.OnItemClickListener {

	final NearbyShareActivity activity;

	NearbyItemClickListener(NearbyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openDetail((int) id);
	}
}
