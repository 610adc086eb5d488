/*
 * Routes a click to RegisterActivity.submitForm and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RegisterSubmitClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterSubmitClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.submitForm();
	}
}
