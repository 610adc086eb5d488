/*
 * Maps a tap on the other-riders list to the User at the same index in otherAdapter.portraits and
 * opens that profile through MyRidingActivity.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

import com.pelmedex.qiba.model.User;

/**
 * Assumes list positions match otherAdapter.portraits indexes; a header row would shift them.
 */
class MyRidingOtherItemClickListener implements AdapterView.OnItemClickListener {
    final MyRidingActivity activity;
    
    MyRidingOtherItemClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View v,
			int position, long id) {
		// The cast requires every entry in portraits to be a User.
		User u = (User) activity.otherAdapter.portraits.get(position);
		activity.openUserProfile(u);
	}
}
