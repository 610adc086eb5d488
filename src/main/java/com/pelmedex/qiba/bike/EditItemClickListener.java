package com.pelmedex.qiba.bike;

import android.view.View;
import android.widget.AdapterView;

class EditItemClickListener implements AdapterView.OnItemClickListener {
	final BikeEditActivity activity;

	EditItemClickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Passes the adapter position, not the row id, to onImageClicked.
		activity.onImageClicked(position);
	}
}
