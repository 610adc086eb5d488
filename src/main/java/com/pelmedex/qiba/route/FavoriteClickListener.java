/*
 * Each click flips the favorites adapter between select mode and normal mode, then invalidates the
 * list view so it redraws.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

    final RouteListActivity_favorite activity;

    FavoriteClickListener(RouteListActivity_favorite route_favorite) {
        activity = route_favorite;
    }

    @Override
    public void onClick(View view) {
        activity.adapter.setSelectMode(!activity.adapter.isSelectMode());
        activity.listView.invalidate();
    }
}
