/*
 * Routes a click on its view to AccountActivity.editPortrait and holds nothing but the owning
 * activity.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountEditPortraitClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountEditPortraitClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.editPortrait();
	}
}
