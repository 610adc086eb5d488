/*
 * Switches the favourites list between normal and select mode on each click, reading the current
 * mode from the adapter so every click flips it.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class FavoriteEditClickListener implements View.OnClickListener {
	final ShareListActivity_favorite activity;

	FavoriteEditClickListener(ShareListActivity_favorite activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Flips select mode. The list is invalidated so visible rows redraw in the new mode.
		activity.adapter.setSelectMode(!activity.adapter.isSelectMode());
		activity.listView.invalidate();
	}
}
