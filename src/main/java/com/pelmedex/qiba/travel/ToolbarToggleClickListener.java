/*
 * Shows or hides the edit screen's tool row on each click, flipping it between VISIBLE and GONE.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class ToolbarToggleClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	ToolbarToggleClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Any state other than VISIBLE, including INVISIBLE, counts as hidden, so the click makes
		// the row visible.
		if (activity.editToolbar.getVisibility() == View.VISIBLE) {
			activity.editToolbar.setVisibility(View.GONE);
		} else {
			activity.editToolbar.setVisibility(View.VISIBLE);
		}
	}
}
