/*
 * Appends the picked name and a "|" separator to the search field text. The position argument is
 * ignored.
 */
package com.pelmedex.qiba;

import com.pelmedex.qiba.view.ArrayPickListener;

class NearbyShopStringResultListener implements ArrayPickListener {
    final NearbyShopActivity activity;
    
    NearbyShopStringResultListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onItemPicked(int pos, String name) {
		activity.searchEdit.setText(activity.searchEdit.getText() + name + "|");
	}
}
