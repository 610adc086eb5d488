/*
 * Shows the edit screen's location container while the location toggle is checked and sets it to
 * GONE when unchecked; locating itself is not started or stopped here.
 */
package com.pelmedex.qiba.share;

import android.view.View;
import android.widget.CompoundButton;

class LocationToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ShareEditActivity activity;

	LocationToggleListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			activity.locationContainer.setVisibility(View.VISIBLE);
		else
			activity.locationContainer.setVisibility(View.GONE);
	}
}
