/*
 * Routes the detail header's forward button to showForwardBox, which toggles the box only when
 * requireLogin returns true.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class DetailForwardClickListener implements View.OnClickListener {
	final ShareDetailActivity activity;

	DetailForwardClickListener(ShareDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the forward input box on the detail screen.
		activity.showForwardBox();
	}
}
