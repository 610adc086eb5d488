/*
 * Save button handler: each click calls submit on the route edit screen.
 */
package com.pelmedex.qiba.route;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final RouteEditActivity editActivity;

    SaveClickListener(RouteEditActivity routeedit) {
        editActivity = routeedit;
    }

    @Override
    public void onClick(View v) {
        editActivity.submit();
    }
}
