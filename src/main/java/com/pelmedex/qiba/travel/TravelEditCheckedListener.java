/*
 * Shows and enables the accuracy radio group while the activity's GPS toggle is checked, and hides
 * and disables it otherwise. It reads the toggle itself instead of the callback arguments.
 */
package com.pelmedex.qiba.travel;

import android.view.View;
import android.widget.CompoundButton;

class TravelEditCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final TravelEditActivity activity;

	TravelEditCheckedListener(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (activity.gpsToggle.isChecked()) {
			activity.accuracyGroup.setEnabled(true);
			activity.accuracyGroup.setVisibility(View.VISIBLE);
		} else {
			activity.accuracyGroup.setEnabled(false);
			activity.accuracyGroup.setVisibility(View.GONE);
		}
	}
}
