/*
 * Shows or hides the activity's toolbar on each click. Any state other than visible, including
 * invisible, becomes visible.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class TravelPointUserToggleListener implements View.OnClickListener {

	final TravelPointActivity_user activity;

	TravelPointUserToggleListener(TravelPointActivity_user activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.toolBar.getVisibility() == View.VISIBLE) {
			activity.toolBar.setVisibility(View.GONE);
		} else {
			activity.toolBar.setVisibility(View.VISIBLE);
		}
	}
}
