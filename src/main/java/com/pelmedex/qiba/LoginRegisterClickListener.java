/*
 * Keeps only the LoginActivity fixed at construction; opening the register screen is left entirely
 * to openRegister.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to LoginActivity.openRegister; the clicked view is ignored.
 */
class LoginRegisterClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginRegisterClickListener(LoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.openRegister();
	}
}
