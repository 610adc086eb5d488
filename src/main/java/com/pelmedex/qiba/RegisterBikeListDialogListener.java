/*
 * On a dialog button, starts BikeListActivity_me for a result with request code 14574, which the
 * activity's result handling must match. The button index is ignored.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.bike.BikeListActivity_me;

class RegisterBikeListDialogListener implements DialogInterface.OnClickListener {
	final RegisterActivity activity;

	RegisterBikeListDialogListener(RegisterActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity, BikeListActivity_me.class);
		activity.startActivityForResult(i, 14574);
	}
}
