/*
 * Forwards a click on its view to AccountActivity.editBirthday and keeps no state besides the
 * activity.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountEditBirthdayClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountEditBirthdayClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.editBirthday();
	}
}
