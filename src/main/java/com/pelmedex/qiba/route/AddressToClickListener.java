/*
 * Click handler for the detail view's to button: it opens the address picker at the route's
 * destination coordinate.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class AddressToClickListener implements View.OnClickListener {

    final RouteDetailView detail;

    AddressToClickListener(RouteDetailView detailview) {
        detail = detailview;
    }

    @Override
    public void onClick(View view) {
        detail.showAddressPicker(detail.route.toCoord);
    }
}
