package com.pelmedex.qiba.bike;

import android.app.Activity;
import android.content.DialogInterface;

class DiscardConfirmListener implements DialogInterface.OnClickListener {
	final BikeEditActivity activity;

	DiscardConfirmListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// RESULT_CANCELED is set before finish, so it is in place when the activity closes.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
