/*
 * Opens the tapped shop row by passing its adapter row id, not its position, narrowed to int, to
 * openItem.
 */
package com.pelmedex.qiba;

import android.view.View;
import android.widget.AdapterView;

class NearbyShopItemClickListener implements AdapterView.OnItemClickListener {
    final NearbyShopActivity activity;
    
    NearbyShopItemClickListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.openItem((int) id);
	}
}
