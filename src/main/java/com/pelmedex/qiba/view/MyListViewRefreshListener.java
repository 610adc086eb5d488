/*
 * Adapts the OnRefreshListener callback to MyListView by forwarding every refresh to
 * notifyRefreshListener.
 */
package com.pelmedex.qiba.view;

class MyListViewRefreshListener implements OnRefreshListener
{

	final MyListView listView;

	MyListViewRefreshListener(MyListView list)
	{
		listView = list;
	}

	/**
	 * A refresh goes through notifyRefreshListener to the list callback's onRefresh.
	 */
	@Override
	public void onRefresh()
	{
		listView.notifyRefreshListener();
	}

}
