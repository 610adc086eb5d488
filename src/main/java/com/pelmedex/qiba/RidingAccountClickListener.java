/*
 * Opens AccountActivity on click only when the riding activity reports a login; otherwise the
 * click does nothing.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.view.View;

class RidingAccountClickListener implements View.OnClickListener {
	final MyRidingActivity activity;

	RidingAccountClickListener(MyRidingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.isLoggedIn()) {
			Intent i = new Intent(activity, AccountActivity.class);
			activity.startActivity(i);
		}
	}
}
