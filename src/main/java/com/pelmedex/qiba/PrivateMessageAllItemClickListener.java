package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.qiba.model.User;

import java.util.List;

class PrivateMessageAllItemClickListener implements
		AdapterView.OnItemClickListener {
    final PrivateMessageActivity activity;
    
    PrivateMessageAllItemClickListener(PrivateMessageActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View v,
			int position, long id) {
		List msg = activity.allAdapter.getUsers();
		// The row id is used as the index into getUsers, so the adapter's ids must equal list
		// indexes.
		User user = (User) msg.get((int) id);
		activity.openChat(user);
	}
}
