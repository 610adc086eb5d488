/*
 * Forwards a click on the join button to the detail view's join confirmation dialog.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class JoinClickListener implements View.OnClickListener {
	final SignupDetailView owner;
	JoinClickListener(SignupDetailView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.confirmJoin();
	}
}
