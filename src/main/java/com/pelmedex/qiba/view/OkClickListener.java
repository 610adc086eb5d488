/*
 * Click listener that forwards the OK button click to the region picker dialog's confirmSelection.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class OkClickListener implements View.OnClickListener {

	final RegionPickerDialog dialog;

	OkClickListener(RegionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.confirmSelection();
	}
}
