/*
 * Routes a click to TestActivity.runThree and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class TestRunThreeClickListener implements View.OnClickListener {
	final TestActivity activity;

	TestRunThreeClickListener(TestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.runThree();
	}
}
