/*
 * Routes a click to WizardActivity.finishWizard and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class WizardFinishClickListener implements View.OnClickListener {
	final WizardActivity activity;

	WizardFinishClickListener(WizardActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finishWizard();
	}
}
