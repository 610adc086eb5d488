/*
 * Routes a click to TestActivity.runOne and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class TestRunOneClickListener implements View.OnClickListener {
	final TestActivity activity;

	TestRunOneClickListener(TestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.runOne();
	}
}
