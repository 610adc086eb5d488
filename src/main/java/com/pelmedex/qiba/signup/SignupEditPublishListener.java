/*
 * Calls saveSignup with true on the edit activity, whichever dialog button this listener is
 * attached to.
 */
package com.pelmedex.qiba.signup;

import android.content.DialogInterface;

class SignupEditPublishListener implements DialogInterface.OnClickListener {
	final SignupEditActivity owner;
	SignupEditPublishListener(SignupEditActivity owner){
		this.owner=owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.saveSignup(true);
	}
}
