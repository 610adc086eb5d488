/*
 * Calls the edit activity's onSubmit on every click, whichever view was clicked.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class SignupEditClickListener implements View.OnClickListener {
	final SignupEditActivity owner;
	SignupEditClickListener(SignupEditActivity owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.onSubmit();
	}
}
