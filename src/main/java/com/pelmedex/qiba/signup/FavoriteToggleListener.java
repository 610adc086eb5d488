/*
 * Flips the favorites list adapter between select mode and normal mode on each click, then
 * invalidates the list view so it redraws.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class FavoriteToggleListener implements View.OnClickListener {
	final SignupListActivity_favorite activity;

	FavoriteToggleListener(SignupListActivity_favorite activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.setSelectMode(!activity.adapter.isSelectMode());
		activity.listView.invalidate();
	}
}
