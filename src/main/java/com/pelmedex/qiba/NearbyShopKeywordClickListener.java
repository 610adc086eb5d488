/*
 * Routes a click to NearbyShopActivity.showKeywordDialog, keeping only that activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class NearbyShopKeywordClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopKeywordClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.showKeywordDialog();
	}
}
