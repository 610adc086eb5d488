/*
 * Routes a click to NearbyShopActivity.searchByInput, keeping only that activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class NearbyShopSearchClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopSearchClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.searchByInput();
	}
}
