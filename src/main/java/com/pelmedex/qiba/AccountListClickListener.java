/*
 * One instance per list button; it passes only the view id, which openList matches against the six
 * button ids.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * The account's own lists: each button opens its list through AccountActivity.openList.
 */
class AccountListClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountListClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openList(view.getId());
	}
}
