/*
 * Cancel button handler: it dismisses the brand picker without calling its callback.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class BrandPickCancelListener implements View.OnClickListener {

	final BrandPickDialog dialog;

	BrandPickCancelListener(BrandPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
