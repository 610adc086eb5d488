/*
 * Click handler that dismisses the enlarged image dialog; ImagePopDialog attaches it to its image
 * view.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ImagePopCloseListener implements View.OnClickListener {

	final ImagePopDialog dialog;

	ImagePopCloseListener(ImagePopDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
