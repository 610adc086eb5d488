/*
 * Selects the region whose id is stored as an Integer tag on the clicked hot-city button.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class TagClickListener implements View.OnClickListener {
	final RegionPickerDialog dialog;

	TagClickListener(RegionPickerDialog regionPickerDialog) {
		dialog = regionPickerDialog;
	}

	@Override
	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();
		dialog.selectRegionById(tag);
	}
}
