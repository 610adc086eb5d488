/*
 * Click handler that flips the favourite list adapter between select mode and normal mode, then
 * invalidates the list so it redraws.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

class FavoriteToggleClickListener implements View.OnClickListener {
	final BbsListActivity_favorite owner;
	FavoriteToggleClickListener(BbsListActivity_favorite activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		owner.adapter.setSelectMode(!owner.adapter.isSelectMode());
		owner.listView.invalidate();
	}
}
