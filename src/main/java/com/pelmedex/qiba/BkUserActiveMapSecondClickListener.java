package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to BkUserActiveMapActivity.showShareOverlay; the view is ignored.
 */
class BkUserActiveMapSecondClickListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;
	BkUserActiveMapSecondClickListener(BkUserActiveMapActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.showShareOverlay();
	}
}
