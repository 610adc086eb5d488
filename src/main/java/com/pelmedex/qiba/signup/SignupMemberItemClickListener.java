/*
 * Opens a member's detail when a row in the member list is tapped, passing the row id cast to int
 * as the index.
 */
package com.pelmedex.qiba.signup;

import android.view.View;
import android.widget.AdapterView;

class SignupMemberItemClickListener implements AdapterView.OnItemClickListener {
	final SignupMemberListActivity activity;
	SignupMemberItemClickListener(SignupMemberListActivity activity){
		this.activity=activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.openMemberDetail((int)id);
	}
}
