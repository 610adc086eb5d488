/*
 * On each tap, flips the favorites adapter between select mode and normal mode, then invalidates
 * the list view so it redraws.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

class FavoriteEditClickListener implements View.OnClickListener {
	final BikeListActivity_favorite activity;

	FavoriteEditClickListener(BikeListActivity_favorite activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.setSelectMode(!activity.adapter.isSelectMode());
		activity.listView.invalidate();
	}
}
