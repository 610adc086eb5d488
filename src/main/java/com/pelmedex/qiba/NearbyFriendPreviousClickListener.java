/*
 * Reads the activity's overlay field on each click, so overlay must be set before the button can
 * be pressed.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Previous button handler that selects the overlay's previous marker.
 */
class NearbyFriendPreviousClickListener implements View.OnClickListener {
    final NearbyFriendActivity activity;
    
    NearbyFriendPreviousClickListener(NearbyFriendActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.overlay.selectPrevious();
	}
}
