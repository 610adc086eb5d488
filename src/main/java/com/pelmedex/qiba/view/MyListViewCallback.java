package com.pelmedex.qiba.view;

/**
 * Callbacks from MyListView. onRefresh follows a pull or header tap, onLoadMore a tap on the footer
 * button.
 */
public interface MyListViewCallback {

	void onRefresh(MyListView listView);

	/**
	 * 重新加载页面
	 */
	void onLoadMore(MyListView listView);
}
