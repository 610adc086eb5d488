/*
 * Routes clicks on the forward send button to submitForward, which queues the typed text as a
 * forward of the shown share.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class DetailForwardSubmitClickListener implements View.OnClickListener {
	final ShareDetailActivity activity;
	DetailForwardSubmitClickListener(ShareDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Submits the forward entered on the detail screen.
		activity.submitForward();
	}
}
