/*
 * Opens BikeListActivity_favorite from MyFavoriteActivity on any click; unlike the other favorite
 * listeners here, it puts no "favorite" extra in the intent.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.view.View;

import com.pelmedex.qiba.bike.BikeListActivity_favorite;

class MyFavoriteBikeClickListener implements View.OnClickListener {
	final MyFavoriteActivity activity;
	MyFavoriteBikeClickListener(MyFavoriteActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, BikeListActivity_favorite.class);
		activity.startActivity(intent);
	}
}
