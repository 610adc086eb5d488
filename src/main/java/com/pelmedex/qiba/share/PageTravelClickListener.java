/*
 * Sends taps on a share page's ride button to openTravel, which picks the editable or read-only
 * screen.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class PageTravelClickListener implements View.OnClickListener {
	final SharePageView page;

	PageTravelClickListener(SharePageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.openTravel();
	}
}
