package com.pelmedex.qiba.share;

import android.view.View;
import android.widget.AdapterView;

class ShareListItemClickListener implements AdapterView.OnItemClickListener {

	final ShareListActivity activity;

	ShareListItemClickListener(ShareListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// ShareAdapter.getItemId returns the position, so the row id serves as the list index.
		activity.openShareDetail((int) arg3);
	}
}
