package com.pelmedex.qiba;

import android.view.View;

/**
 * Previous button handler that selects the overlay's previous marker.
 */
class NearbyShopRefreshClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopRefreshClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.overlay.selectPrevious();
	}
}
