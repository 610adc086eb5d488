/*
 * Opens the clicked record's points. The item id is passed as the position because
 * TravelListAdapter uses positions as ids.
 */
package com.pelmedex.qiba.travel;

import android.view.View;
import android.widget.AdapterView;

class TravelListItemClickListener implements AdapterView.OnItemClickListener {

	final TravelListActivity activity;

	TravelListItemClickListener(TravelListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openPoint((int) id);
	}
}
