/*
 * Click handler that forwards a tap to the edit screen's deleteImage, which removes the image file
 * and refreshes the layout.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class DeleteImageClickListener implements View.OnClickListener {
	final ShareEditActivity activity;

	DeleteImageClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteImage();
	}
}
