/*
 * Click handler that flips the activity's toolContainer between visible and gone. Any state other
 * than visible, including invisible, becomes visible.
 */
package com.pelmedex.qiba;

import android.view.View;

class ToggleMapPanelListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;

	ToggleMapPanelListener(BkUserActiveMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.toolContainer.getVisibility() == View.VISIBLE) {
			activity.toolContainer.setVisibility(View.GONE);
		} else {
			activity.toolContainer.setVisibility(View.VISIBLE);
		}
	}

}
