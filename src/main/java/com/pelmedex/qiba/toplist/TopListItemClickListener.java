package com.pelmedex.qiba.toplist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.pelmedex.qiba.view.MyListView;

class TopListItemClickListener implements OnItemClickListener
{
	final TopListFragment fragment;

	TopListItemClickListener(TopListFragment _fragment)
	{
		this.fragment = _fragment;
	}

	/**
	 * Row taps open the travels of the tapped user.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// the item id is the adapter position, independent of list headers
		fragment.openTravel((MyListView) parent, (int) id);
	}
}
