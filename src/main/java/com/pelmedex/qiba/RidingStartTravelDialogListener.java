/*
 * Dialog button listener that reads the activity's pendingType at click time rather than at
 * construction, so the activity may change it while the dialog is open. The pressed button is not
 * checked.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class RidingStartTravelDialogListener implements DialogInterface.OnClickListener {
	final MyRidingActivity activity;

	RidingStartTravelDialogListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Only pendingType 1 selects startTravelEdit; every other value takes the street branch.
		if (activity.pendingType == 1) {
			activity.startTravelEdit();
		} else {
			activity.startStreetTravelEdit();
		}
	}
}
