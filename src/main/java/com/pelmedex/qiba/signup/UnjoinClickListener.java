/*
 * Forwards a click on the leave button to the detail view's leave confirmation dialog.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class UnjoinClickListener implements View.OnClickListener {
	final SignupDetailView owner;
	UnjoinClickListener(SignupDetailView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.confirmUnjoin();
	}
}
