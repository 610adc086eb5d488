/*
 * Routes a click to SettingActivity.saveSettings and holds only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class SettingSaveClickListener implements View.OnClickListener {
	final SettingActivity activity;

	SettingSaveClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.saveSettings();
	}
}
