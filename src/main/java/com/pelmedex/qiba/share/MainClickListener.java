package com.pelmedex.qiba.share;

import android.view.View;

class MainClickListener implements View.OnClickListener {

	final ShareListActivity_main activity;

	MainClickListener(ShareListActivity_main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		// Opens the share editor.
		activity.openEditor();
	}
}
