/*
 * Callback that the pull-to-refresh list calls each time it starts a refresh.
 */
package com.pelmedex.qiba.view;

public interface OnRefreshListener {
	void onRefresh();
}
