/*
 * Forwards any click on its view to the edit screen's pickImage; which view was clicked is
 * ignored.
 */
package com.pelmedex.qiba.share;

import android.view.View;

/**
 * Opens the gallery to attach an image.
 */
class AlbumClickListener implements View.OnClickListener {
	final ShareEditActivity activity;

	AlbumClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pickImage();
	}
}
