/*
 * Closes the edit activity when the dialog button is pressed, without setting a result first.
 */
package com.pelmedex.qiba.bike;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final BikeEditActivity activity;

	DialogCancelListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
