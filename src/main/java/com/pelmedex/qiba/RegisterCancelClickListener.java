/*
 * Routes a click to RegisterActivity.showCancelDialog and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RegisterCancelClickListener implements View.OnClickListener {
	final RegisterActivity activity;

	RegisterCancelClickListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showCancelDialog();
	}
}
