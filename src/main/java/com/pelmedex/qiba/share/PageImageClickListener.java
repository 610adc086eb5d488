/*
 * Sends taps on a share page's image to openImage, which plays a video or shows the picture.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class PageImageClickListener implements View.OnClickListener {
	final SharePageView page;

	PageImageClickListener(SharePageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.openImage();
	}
}
