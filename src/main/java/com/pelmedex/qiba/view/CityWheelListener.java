/*
 * Wheel change listener for a RegionPickerDialog that passes the new index to onCityChanged; the
 * wheel argument is ignored as well, so one instance could serve any wheel.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.view.pickerview.OnWheelChangedListener;
import com.pelmedex.qiba.view.pickerview.WheelView;

/**
 * Passes only the new city index to onCityChanged; the old index is dropped.
 */
class CityWheelListener implements OnWheelChangedListener {
	final RegionPickerDialog owner;

	CityWheelListener(RegionPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(final WheelView wheel, final int oldValue, final int newValue) {
		owner.onCityChanged(newValue);
	}
}
