/*
 * Connects a MyListView to PrivateMessageActivity for the unread messages. Only onRefresh reaches
 * the activity, and the list view argument is never used.
 */
package com.pelmedex.qiba;

import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

/**
 * Pull-to-refresh callback that reloads the unread messages only; load-more requests change
 * nothing.
 */
class PrivateMessageUnreadPullListener implements MyListViewCallback {
    final PrivateMessageActivity activity;
    
    PrivateMessageUnreadPullListener(PrivateMessageActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onRefresh(MyListView listView){
		activity.reloadUnread();
	}

	@Override
	public void onLoadMore(MyListView listView) {
		
	}
}
