package com.pelmedex.qiba.route;

import android.view.View;

class MainFirstClickListener implements View.OnClickListener {
    final RouteListActivity_main activity;

    MainFirstClickListener(RouteListActivity_main routelist_main) {
        activity = routelist_main;
    }

    @Override
    public void onClick(View view) {
        // Handler that calls clearSearch on the main route list.
        activity.clearSearch();
    }
}
