/*
 * Forwards every click on the view it is attached to into handleClick on the AccountActivity it
 * was built with.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.handleClick();
	}
}
