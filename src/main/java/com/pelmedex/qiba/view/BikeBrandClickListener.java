/*
 * Click handler for the brand cell: it opens the brand dialog through showBrandDialog only while
 * owner.readonly is false, so read-only cells ignore taps.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class BikeBrandClickListener implements View.OnClickListener {
	final BkBikeBrandPickerCell owner;

	BikeBrandClickListener(BkBikeBrandPickerCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// 打开品牌选择对话框
		if (!owner.readonly) {
			owner.showBrandDialog();
		}
	}
}
