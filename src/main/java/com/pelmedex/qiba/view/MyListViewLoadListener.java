package com.pelmedex.qiba.view;

class MyListViewLoadListener implements OnRefreshListener
{

	final MyListView listView;

	MyListViewLoadListener(MyListView list)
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
