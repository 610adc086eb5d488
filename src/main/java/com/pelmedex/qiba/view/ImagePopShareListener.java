/*
 * Click handler on the dialog's share button; it calls ImagePopDialog.shareImage.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ImagePopShareListener implements View.OnClickListener {

	final ImagePopDialog dialog;

	ImagePopShareListener(ImagePopDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.shareImage();
	}

}
