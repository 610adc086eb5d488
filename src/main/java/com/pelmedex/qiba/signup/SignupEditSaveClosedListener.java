/*
 * Dialog button handler that saves the event without opening joining, by calling saveSignup(false)
 * on the editor it holds.
 */
package com.pelmedex.qiba.signup;

import android.content.DialogInterface;

/**
 * This dialog choice calls saveSignup with the flag set to false.
 */
class SignupEditSaveClosedListener implements DialogInterface.OnClickListener {
	final SignupEditActivity owner;
	SignupEditSaveClosedListener(SignupEditActivity owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.saveSignup(false);
	}
}
