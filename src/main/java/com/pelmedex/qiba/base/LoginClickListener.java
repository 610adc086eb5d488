/*
 * Dialog button handler that starts LoginActivity from the map activity, then dismisses the dialog
 * the button belongs to.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.LoginActivity;

class LoginClickListener implements DialogInterface.OnClickListener {
	
	final BaseMapActivity activity;
	
	LoginClickListener(BaseMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity, LoginActivity.class);
		activity.startActivity(i);
		dialog.dismiss();
	}
}
