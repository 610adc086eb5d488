package com.pelmedex.qiba.view;

import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.service.BkCoreService;

class BikePickListener implements ArrayPickListener {
	final BkBikePickerCell owner;

	BikePickListener(BkBikePickerCell owner) {
		this.owner = owner;
	}

	/**
	 * index points into the cached bikes list, so it must match that list's order.
	 */
	@Override
	public void onItemPicked(int index, String title) {
		// 选择某个行车项目
		Bike bike = (Bike) BkCoreService.getInstance().bikeService.bikes.get(index);
		owner.bike = bike;

		// 刷新控件并返回
		owner.refreshText();
	}
}
