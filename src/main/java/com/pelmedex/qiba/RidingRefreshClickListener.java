package com.pelmedex.qiba;

import android.view.View;

/**
 * Refresh button handler that delegates entirely to MyRidingActivity.refreshData.
 */
class RidingRefreshClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingRefreshClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.refreshData();
	}
}
