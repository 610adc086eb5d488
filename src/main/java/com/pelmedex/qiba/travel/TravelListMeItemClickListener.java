/*
 * Casts the clicked item's id to an int and passes it to the activity's openTravelPoint as the
 * index of the record to open.
 */
package com.pelmedex.qiba.travel;

import android.view.View;
import android.widget.AdapterView;

class TravelListMeItemClickListener implements AdapterView.OnItemClickListener {

	final TravelListActivity_me activity;

	TravelListMeItemClickListener(TravelListActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.openTravelPoint((int) id);
	}
}
