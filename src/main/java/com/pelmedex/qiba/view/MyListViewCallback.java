package com.pelmedex.qiba.view;

/**
 * Callbacks from MyListView. onRetry follows a tap on the footer retry button.
 */
public interface MyListViewCallback {

	void onLoad(MyListView listView);

	/**
	 * 重新加载页面
	 */
	void onRetry(MyListView listView);
}
