/*
 * On a dialog button, calls saveAndExit while the core service's bike list is empty, and otherwise
 * only finishes the activity.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class RegisterFinishDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterFinishDialogListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (activity.getCoreService().bikeService.bikes.size() == 0) {
			activity.saveAndExit();
		} else {
			activity.finish();
		}
	}
}
