package com.pelmedex.qiba;

import android.view.View;

/**
 * Refresh button handler that delegates to the overlay's own refresh method.
 */
class NearbyShopRefreshClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopRefreshClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.overlay.refresh();
	}
}
