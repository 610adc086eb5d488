/*
 * Maps the chosen dialog item to a travel action: 0 stops, 1 cancels, other indexes do nothing.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class RidingChoiceDialogListener implements DialogInterface.OnClickListener {
	final MyRidingActivity activity;

	RidingChoiceDialogListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			activity.stopTravel();
			break;
		case 1:
			activity.cancelTravel();
			break;
		}
	}
}
