/*
 * Runs the join request when the positive button of the join confirmation dialog is pressed.
 */
package com.pelmedex.qiba.signup;

import android.content.DialogInterface;

class JoinConfirmListener implements DialogInterface.OnClickListener {
	final SignupDetailView owner;
	JoinConfirmListener(SignupDetailView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner. join();
	}
}
