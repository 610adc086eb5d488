/*
 * Routes a click to MyRidingActivity.closeMainMenu and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingCloseMenuClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingCloseMenuClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.closeMainMenu();
	}
}
