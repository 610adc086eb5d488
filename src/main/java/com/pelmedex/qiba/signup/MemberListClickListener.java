/*
 * Forwards a click on the member list button to the detail view, which opens the member list.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class MemberListClickListener implements View.OnClickListener {
	final SignupDetailView owner;
	MemberListClickListener(SignupDetailView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.openMemberList();
	}
}
