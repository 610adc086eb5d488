/*
 * Sends each click to the activity's overlay so that it moves its selection to the next item.
 */
package com.pelmedex.qiba;

import android.view.View;

class NearbyFriendNextClickListener implements View.OnClickListener {
    final NearbyFriendActivity activity;
    
    NearbyFriendNextClickListener(NearbyFriendActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.overlay.selectNext();
	}
}
