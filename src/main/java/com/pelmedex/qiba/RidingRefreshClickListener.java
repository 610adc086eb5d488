package com.pelmedex.qiba;

import android.view.View;

/**
 * Private-message button handler that delegates entirely to MyRidingActivity.openPrivateMessages.
 */
class RidingRefreshClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingRefreshClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.openPrivateMessages();
	}
}
