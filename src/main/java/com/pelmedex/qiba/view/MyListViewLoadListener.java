package com.pelmedex.qiba.view;

class MyListViewLoadListener implements OnRefreshListener
{

	final MyListView listView;

	MyListViewLoadListener(MyListView list)
	{
		listView = list;
	}

	/**
	 * A refresh only resets the list header; no data is loaded here.
	 */
	@Override
	public void onRefresh()
	{
		listView.resetHeader();
	}

}
