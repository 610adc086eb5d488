/*
 * Click handler for the detail view's from button: it opens the address picker at the route's
 * starting coordinate.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class AddressFromClickListener implements View.OnClickListener {

    final RouteDetailView detail;

    AddressFromClickListener(RouteDetailView detailview) {
        detail = detailview;
    }

    @Override
    public void onClick(View view) {
        detail.showAddressPicker(detail.route.fromCoord);
    }
}
