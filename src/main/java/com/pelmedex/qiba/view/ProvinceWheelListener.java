/*
 * Wheel change listener for a RegionPickerDialog that calls onProvinceChanged with the new index;
 * the wheel argument is not used either.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.view.pickerview.OnWheelChangedListener;
import com.pelmedex.qiba.view.pickerview.WheelView;

/**
 * Passes only the new province index on; the old index is dropped.
 */
class ProvinceWheelListener implements OnWheelChangedListener {
	final RegionPickerDialog owner;

	ProvinceWheelListener(RegionPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
		owner.onProvinceChanged(newValue);
	}
}
