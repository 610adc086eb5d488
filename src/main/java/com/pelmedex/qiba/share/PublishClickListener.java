/*
 * Click handler for the header's save button; it calls the edit screen's publish, which validates
 * the input before sending.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
	final ShareEditActivity activity;

	PublishClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.publish();
	}	
}
