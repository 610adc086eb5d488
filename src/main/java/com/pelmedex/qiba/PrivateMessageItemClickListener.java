package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.qiba.model.User;

import java.util.List;

class PrivateMessageItemClickListener implements
		AdapterView.OnItemClickListener {
    final PrivateMessageActivity activity;
    
    PrivateMessageItemClickListener(PrivateMessageActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View v,
			int position, long id) {
		List msg = activity.unreadAdapter.getUsers();
		// The row id is used as the index into getUsers, so it must match the list index.
		User user = (User) msg.get((int) id);
		activity.openChat(user);
	}
}
