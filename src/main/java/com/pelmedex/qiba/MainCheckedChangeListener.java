/*
 * Passes the id of the newly checked button in any RadioGroup it is attached to straight to
 * MainActivity.selectTab, so the activity decides what each id means.
 */
package com.pelmedex.qiba;

import android.widget.RadioGroup;

class MainCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final MainActivity activity;
	MainCheckedChangeListener(MainActivity act) {
		activity = act;
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.selectTab(checkedId);
	}
}
