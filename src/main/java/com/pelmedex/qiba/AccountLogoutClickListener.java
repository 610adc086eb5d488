/*
 * Routes a click to AccountActivity.logout, keeping only the activity reference and ignoring which
 * view fired.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountLogoutClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountLogoutClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.logout();
	}
}
