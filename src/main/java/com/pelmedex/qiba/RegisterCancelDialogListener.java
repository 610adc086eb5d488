/*
 * Finishes RegisterActivity when its dialog button is pressed, whatever button index is reported.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class RegisterCancelDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterCancelDialogListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
