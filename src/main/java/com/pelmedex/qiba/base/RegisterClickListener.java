/*
 * Dialog button handler that starts RegisterActivity from the map activity and then dismisses the
 * dialog it came from.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.RegisterActivity;

class RegisterClickListener implements DialogInterface.OnClickListener {
	
	final BaseMapActivity activity;

	RegisterClickListener(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity, RegisterActivity.class);
		activity.startActivity(i);
		dialog.dismiss();
	}
}
