/*
 * Each click toggles the route point screen's tool container: visible becomes gone, and gone or
 * invisible becomes visible.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class PointToggleClickListener implements View.OnClickListener {
    final RoutePointActivity activity;

    PointToggleClickListener(RoutePointActivity routepoint) {
        activity = routepoint;
    }

    @Override
    public void onClick(View view) {
        if (activity.toolContainer.getVisibility() == View.VISIBLE) {
            activity.toolContainer.setVisibility(View.GONE);
        } else {
            activity.toolContainer.setVisibility(View.VISIBLE);
        }
    }
}
