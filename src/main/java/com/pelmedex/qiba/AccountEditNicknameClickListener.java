/*
 * Forwards each click on its view to AccountActivity.editNickname and holds only the activity
 * reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountEditNicknameClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountEditNicknameClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.editNickname();
	}
}
