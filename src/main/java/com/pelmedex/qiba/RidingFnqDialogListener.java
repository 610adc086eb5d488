/*
 * Starts FnqActivity from the riding activity when its dialog button is pressed, without asking
 * for a result.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;
import android.content.Intent;

class RidingFnqDialogListener implements DialogInterface.OnClickListener {
	final MyRidingActivity activity;

	RidingFnqDialogListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity, FnqActivity.class);
		activity.startActivity(i);
	}
}
