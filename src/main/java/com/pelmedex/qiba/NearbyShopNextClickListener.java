/*
 * Sends each click to the shop activity's overlay so that it moves its selection to the next item.
 */
package com.pelmedex.qiba;

import android.view.View;

class NearbyShopNextClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopNextClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.overlay.selectNext();
	}
}
