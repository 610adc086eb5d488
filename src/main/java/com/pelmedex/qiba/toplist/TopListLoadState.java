/*
 * Carries the adapter, list view and offset of one top-list request to its response handler.
 */
package com.pelmedex.qiba.toplist;

import com.pelmedex.qiba.view.MyListView;

class TopListLoadState
{
	public TopListAdapter adapter;
	public int offset;
	public MyListView listView;
	final TopListFragment fragment;

	TopListLoadState(TopListFragment _fragment)
	{
		this.fragment = _fragment;
	}

}
