/*
 * Keeps only the activity fixed at construction; whatever checks and requests login makes happen
 * inside LoginActivity.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to LoginActivity.login; the clicked view is ignored.
 */
class LoginSubmitClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginSubmitClickListener(LoginActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.login();
	}
}
