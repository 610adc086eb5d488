/*
 * Calls selectAllRegions on its RegionPickerDialog for every click, and ignores which view was
 * clicked.
 */
package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's selectAllRegions.
 */
class AllRegionsClickListener implements View.OnClickListener {
	final RegionPickerDialog owner;

	AllRegionsClickListener(RegionPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.selectAllRegions();
	}
}
