/*
 * Stores the main route list activity once and calls it on each click; the tapped view is not
 * used.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class MainSearchClickListener implements View.OnClickListener {
    final RouteListActivity_main activity;

    MainSearchClickListener(RouteListActivity_main routelist_main) {
        activity = routelist_main;
    }

    @Override
    public void onClick(View view) {
        // Handler that calls search on the main route list.
        activity.search();
    }
}
