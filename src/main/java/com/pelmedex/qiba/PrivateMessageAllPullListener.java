/*
 * Connects a MyListView to PrivateMessageActivity. The list view passes itself to each callback,
 * but the activity methods decide what to load, so the argument is unused.
 */
package com.pelmedex.qiba;

import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

/**
 * Pull-to-refresh reloads all messages, while load-more fetches further unread messages.
 */
class PrivateMessageAllPullListener implements MyListViewCallback {
    final PrivateMessageActivity activity;
    
    PrivateMessageAllPullListener(PrivateMessageActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onRefresh(MyListView listView){
		activity.reloadAll();
	}
	@Override
	public void onLoadMore(MyListView listView) {
		activity.loadMoreUnread();
	}
}
