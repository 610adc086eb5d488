/*
 * Opens the detail for a tapped row. It passes the row id cast to int, and openDetail uses that as
 * an index into the adapter's bikes.
 */
package com.pelmedex.qiba.bike;

import android.view.View;
import android.widget.AdapterView;

class FragmentItemClickListener implements AdapterView.OnItemClickListener {
	final BikeListFragment fragment;

	FragmentItemClickListener(BikeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.openDetail((int)id);
	}
}
