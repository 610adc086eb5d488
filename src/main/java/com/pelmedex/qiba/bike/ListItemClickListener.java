/*
 * Opens the detail for a tapped row. It passes the row id cast to int, and openDetail uses that as
 * an index into the adapter's bikes.
 */
package com.pelmedex.qiba.bike;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final BikeListActivity_base activity;

	ListItemClickListener(BikeListActivity_base activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openDetail((int)id);
	}
}
