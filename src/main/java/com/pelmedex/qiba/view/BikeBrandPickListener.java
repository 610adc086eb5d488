/*
 * Receives the brand dialog's result, stores both the picked Brand and the custom name on the
 * owning cell, then calls refreshText so the shown text follows.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.bike.Brand;

class BikeBrandPickListener implements BrandPickCallback {
	final BkBikeBrandPickerCell owner;

	BikeBrandPickListener(BkBikeBrandPickerCell owner) {
		this.owner = owner;
	}

	@Override
	public void onBrandPicked(Brand brand, String customName) { // 品牌选择事件
		owner.brand = brand;
		owner.customBrandName = customName;

		// 更新显示文本
		owner.refreshText();
	}
}
