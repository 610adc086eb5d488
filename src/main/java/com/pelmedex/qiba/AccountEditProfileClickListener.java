/*
 * Routes a click to AccountActivity.editProfile, keeping only the activity reference and ignoring
 * the clicked view.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountEditProfileClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountEditProfileClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.editProfile();
	}
}
