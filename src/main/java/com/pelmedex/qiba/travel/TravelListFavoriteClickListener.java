/*
 * Flips the adapter's select mode on each click and then invalidates the list view so it redraws.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class TravelListFavoriteClickListener implements View.OnClickListener {

	final TravelListActivity_favorite activity;

	TravelListFavoriteClickListener(TravelListActivity_favorite activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.setSelectMode(!activity.adapter.isSelectMode());
		activity.listView.invalidate();
	}
}
