package com.pelmedex.qiba;

import android.view.View;

/**
 * Refresh button handler that delegates to the overlay's own refresh method.
 */
class NearbyFriendRefreshClickListener implements View.OnClickListener {
    final NearbyFriendActivity activity;
    
    NearbyFriendRefreshClickListener(NearbyFriendActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.overlay.refresh();
	}
}
