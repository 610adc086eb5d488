package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to LoginActivity.findPassword; the clicked view is ignored.
 */
class LoginThirdClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginThirdClickListener(LoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.findPassword();
	}
}
