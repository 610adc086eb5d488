/*
 * Forwards row clicks to the list activity, passing the row id, which RouteAdapter sets equal to
 * the position.
 */
package com.pelmedex.qiba.route;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final AbstractRouteListActivity activity;

    ItemClickListener(AbstractRouteListActivity absroutelist) {
        activity = absroutelist;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.onItemSelected((int) l);
    }
}
