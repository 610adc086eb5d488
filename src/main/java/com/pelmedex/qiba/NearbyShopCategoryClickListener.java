/*
 * Routes a click to NearbyShopActivity.showCategoryDialog, keeping only that activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class NearbyShopCategoryClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopCategoryClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.showCategoryDialog();
	}
}
