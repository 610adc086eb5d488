/*
 * Flips the favorite adapter's select mode on each tap of the header button. It reads the current
 * mode from the adapter, so the button and the list always agree.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Toggles the favorite list's select mode, which shows or hides the delete buttons.
 */
class ShtFavoriteEditClickListener implements View.OnClickListener{
	final ShtListActivity_favorite activity;

	ShtFavoriteEditClickListener(ShtListActivity_favorite activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.adapter.setSelectMode(!activity.adapter.isSelectMode());
	}
}
