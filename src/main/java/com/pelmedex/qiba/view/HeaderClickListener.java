package com.pelmedex.qiba.view;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	final PullToRefreshListView header;

	HeaderClickListener(PullToRefreshListView pullToRefreshListView) {
		header = pullToRefreshListView;
	}

	@Override
	public void onClick(View v) {
		// Tapping the header starts a refresh unless one is already running.
		if (header.state != PullToRefreshListView.LOADING) {
			header.startRefreshing();
			header.notifyRefresh();
		}
	}
}
