/*
 * Opens ShtListActivity_favorite from MyFavoriteActivity on any click, passing the boolean extra
 * "favorite" as true in the intent.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.view.View;

import com.pelmedex.qiba.sht.ShtListActivity_favorite;

class MyFavoriteShtClickListener implements View.OnClickListener {
	final MyFavoriteActivity activity;
	MyFavoriteShtClickListener(MyFavoriteActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ShtListActivity_favorite.class);
		intent.putExtra("favorite", true);
		activity.startActivity(intent);
	}
}
