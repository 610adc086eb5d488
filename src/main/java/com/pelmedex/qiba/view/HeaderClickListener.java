/*
 * Tapping the pull-to-refresh header shows the loading header and calls the refresh listener,
 * unless a refresh is already in the LOADING state.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
	final PullToRefreshListView listView;

	HeaderClickListener(PullToRefreshListView pullToRefreshListView) {
		listView = pullToRefreshListView;
	}

	@Override
	public void onClick(View v) {
		if (listView.state != PullToRefreshListView.LOADING) {
			listView.startRefreshing();
			listView.notifyRefresh();
		}
	}
}
