package com.pelmedex.qiba.share;

import android.view.View;

class DetailButtonClickListener implements View.OnClickListener {
	final ShareDetailActivity activity;

	DetailButtonClickListener(ShareDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Opens the forward input box on the detail screen.
		activity.showForwardBox();
	}
}
