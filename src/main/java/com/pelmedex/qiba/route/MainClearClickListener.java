/*
 * Keeps the main route list activity given at construction and acts on it for every click,
 * whatever view was tapped.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class MainClearClickListener implements View.OnClickListener {
    final RouteListActivity_main activity;

    MainClearClickListener(RouteListActivity_main routelist_main) {
        activity = routelist_main;
    }

    @Override
    public void onClick(View view) {
        // Handler that calls clearSearch on the main route list.
        activity.clearSearch();
    }
}
