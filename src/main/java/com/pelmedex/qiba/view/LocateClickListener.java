/*
 * Calls startLocating on its RegionPickerDialog for every click, and ignores which view was
 * clicked.
 */
package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's startLocating.
 */
class LocateClickListener implements View.OnClickListener {
	final RegionPickerDialog owner;

	LocateClickListener(RegionPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.startLocating();
	}
}
