/*
 * Holds the route point activity passed in and forwards every click to it, ignoring the tapped
 * view.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class PointDetailClickListener implements View.OnClickListener {
    final RoutePointActivity activity;

    PointDetailClickListener(RoutePointActivity routepoint) {
        activity = routepoint;
    }

    @Override
    public void onClick(View view) {
        // Handler that calls openDetail on the route point activity.
        activity.openDetail();
    }
}
