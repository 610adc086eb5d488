/*
 * Click handler that calls ImageViewerActivity.shareImage, so a click here shares rather than
 * closes.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ImageViewerClickListener implements View.OnClickListener {
	final ImageViewerActivity activity;

	ImageViewerClickListener(ImageViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.shareImage();
	}

}
