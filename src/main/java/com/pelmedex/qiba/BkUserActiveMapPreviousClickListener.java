/*
 * The activity is fixed in the constructor, and each click moves that same activity back one
 * share, with no state kept here.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to BkUserActiveMapActivity.selectPreviousShare; the view is ignored.
 */
class BkUserActiveMapPreviousClickListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;
	BkUserActiveMapPreviousClickListener(BkUserActiveMapActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.selectPreviousShare();
	}
}
