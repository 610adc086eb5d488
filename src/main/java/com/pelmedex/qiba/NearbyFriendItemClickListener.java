/*
 * Opens the tapped nearby-friend row by passing its adapter row id, not its list position,
 * narrowed to int, to openItem.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

class NearbyFriendItemClickListener implements AdapterView.OnItemClickListener {
    final NearbyFriendActivity activity;
    
    NearbyFriendItemClickListener(NearbyFriendActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.openItem((int) id);
	}
}
