/*
 * Forwards a click to the main signup list activity, which opens the signup editor.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class SignupListMainClickListener implements View.OnClickListener {
	final SignupListActivity_main activity;

	SignupListMainClickListener(SignupListActivity_main activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openEditor();
	}
}
