/*
 * Forwards each click to goBack on one BaseMapActivity, so a subclass override of goBack changes
 * what the header does.
 */
package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back button. goBack finishes directly and skips onBackPressed's request cancel.
 */
class MapBackClickListener implements View.OnClickListener {

	final BaseMapActivity activity;

	MapBackClickListener(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.goBack();
	}
}
