/*
 * Opens the share detail for a tapped feed row, using the id, which ShareAdapter.getItemId sets to
 * the data index, rather than position, which can count list header rows.
 */
package com.pelmedex.qiba.share;

import android.view.View;
import android.widget.AdapterView;

class ShareListItemClickListener implements AdapterView.OnItemClickListener {

	final ShareListActivity activity;

	ShareListItemClickListener(ShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openShareDetail((int) id);
	}
}
