/*
 * Passes only the new district wheel position to the region picker dialog's onDistrictScrolled and
 * drops the old position.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.view.pickerview.OnWheelChangedListener;
import com.pelmedex.qiba.view.pickerview.WheelView;

class DistrictWheelListener implements OnWheelChangedListener {
	final RegionPickerDialog dialog;

	DistrictWheelListener(RegionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		dialog.onDistrictScrolled(newValue);
	}
}
