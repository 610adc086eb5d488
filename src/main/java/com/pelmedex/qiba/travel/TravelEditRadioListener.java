/*
 * Forwards each accuracy radio group change, with the checked button id, to the edit activity's
 * onAccuracyChanged.
 */
package com.pelmedex.qiba.travel;

import android.widget.RadioGroup;

class TravelEditRadioListener implements RadioGroup.OnCheckedChangeListener {

	final TravelEditActivity activity;

	TravelEditRadioListener(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		activity.onAccuracyChanged(radioGroup, id);
	}
}
