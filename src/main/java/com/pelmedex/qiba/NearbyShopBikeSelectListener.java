/*
 * Appends a picked brand's nameChs, or failing that the category, to the search field, each
 * followed by a "|" separator.
 */
package com.pelmedex.qiba;

import com.pelmedex.qiba.bike.Brand;
import com.pelmedex.qiba.view.BrandPickCallback;

class NearbyShopBikeSelectListener implements BrandPickCallback {
    final NearbyShopActivity activity;
    
    NearbyShopBikeSelectListener(NearbyShopActivity activity)
    {
    	this.activity = activity;
    }
    
    @Override
    public void onBrandPicked(Brand b, String category) {
		// The brand wins when both are given, and with both null the text stays as it was.
		if (b != null){
			activity.searchEdit.setText(activity.searchEdit.getText() + b.nameChs + "|");
		}
		else if (category != null){
			activity.searchEdit.setText(activity.searchEdit.getText() + category + "|");
		}
	}
}
