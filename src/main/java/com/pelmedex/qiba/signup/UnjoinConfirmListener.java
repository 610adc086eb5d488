/*
 * Runs the unjoin request when the positive button of the leave confirmation dialog is pressed.
 */
package com.pelmedex.qiba.signup;

import android.content.DialogInterface;

class UnjoinConfirmListener implements DialogInterface.OnClickListener {
	final SignupDetailView owner;
	UnjoinConfirmListener(SignupDetailView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner. unjoin();
	}
}
