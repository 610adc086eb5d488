/*
 * Calls RegisterActivity.confirmExit when its dialog button is pressed, ignoring which button
 * index was reported.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class RegisterExitDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterExitDialogListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.confirmExit();
	}
}
