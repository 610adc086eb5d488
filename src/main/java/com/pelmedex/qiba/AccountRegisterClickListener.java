/*
 * Opens RegisterActivity for a result with request code 1, first handing over the current
 * account's username through a static field.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.view.View;

class AccountRegisterClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountRegisterClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent i = new Intent(activity, RegisterActivity.class);
		// The static field is set before the activity starts so RegisterActivity can read it, and
		// currentUser must be non-null here.
		RegisterActivity.pendingUser = activity.getCoreService().accountStore.currentUser.username;
		activity.startActivityForResult(i, 1);
	}
}
