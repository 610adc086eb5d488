/*
 * Click listener that forwards a button click to the region picker dialog's cancelSelection, which
 * dismisses the dialog.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final RegionPickerDialog dialog;

	CancelClickListener(RegionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancelSelection();
	}
}
