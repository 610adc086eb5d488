/*
 * Routes a click on its view to AccountActivity.editPhrase and holds nothing but the owning
 * activity.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountEditPhraseClickListener implements View.OnClickListener {
	final AccountActivity activity;

	AccountEditPhraseClickListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.editPhrase();
	}
}
