/*
 * Routes a click to TestActivity.runTwo and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class TestRunTwoClickListener implements View.OnClickListener {
	final TestActivity activity;

	TestRunTwoClickListener(TestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.runTwo();
	}
}
