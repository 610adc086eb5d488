/*
 * Shows or hides the activity's button bar on each click. Any state other than visible, including
 * invisible, becomes visible.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class TravelPointMeToggleListener implements View.OnClickListener {

	final TravelPointActivity_me activity;

	TravelPointMeToggleListener(TravelPointActivity_me activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.buttonBar.getVisibility() == View.VISIBLE) {
			activity.buttonBar.setVisibility(View.GONE);
		} else {
			activity.buttonBar.setVisibility(View.VISIBLE);
		}
	}
}
