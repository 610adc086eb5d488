/*
 * Keeps only the LoginActivity fixed at construction; all of the find-password behaviour sits in
 * that activity's findPassword.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to LoginActivity.findPassword; the clicked view is ignored.
 */
class LoginFindPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginFindPasswordClickListener(LoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.findPassword();
	}
}
