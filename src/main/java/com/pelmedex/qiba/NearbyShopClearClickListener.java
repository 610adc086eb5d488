/*
 * Clears the nearby-shop search field on click, dropping any appended terms together with their
 * "|" separators.
 */
package com.pelmedex.qiba;

import android.view.View;

class NearbyShopClearClickListener implements View.OnClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopClearClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.searchEdit.setText("");
	}
}
