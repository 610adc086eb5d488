/*
 * Starts TravelListActivity_me from the riding activity on a dialog button press, without asking
 * for a result and ignoring the button index.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.travel.TravelListActivity_me;

class RidingTravelListDialogListener implements DialogInterface.OnClickListener {
	final MyRidingActivity activity;

	RidingTravelListDialogListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent i = new Intent(activity, TravelListActivity_me.class);
		activity.startActivity(i);
	}
}
