/*
 * Connects the add control of the main share list to openEditor; the clicked view is not used.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class MainAddClickListener implements View.OnClickListener {

	final ShareListActivity_main activity;

	MainAddClickListener(ShareListActivity_main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Opens the share editor.
		activity.openEditor();
	}
}
