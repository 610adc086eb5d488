/*
 * The activity is fixed in the constructor, and each click moves that same activity forward one
 * share.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to BkUserActiveMapActivity.selectNextShare; the view is ignored.
 */
class BkUserActiveMapNextClickListener implements View.OnClickListener {
	final BkUserActiveMapActivity activity;
	BkUserActiveMapNextClickListener(BkUserActiveMapActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.selectNextShare();
	}
}
