/*
 * When a region cell is picked, sets the edit screen's from address to that region and clears its
 * coordinate by passing null.
 */
package com.pelmedex.qiba.route;

import com.pelmedex.qiba.view.BkRegionCell;
import com.pelmedex.qiba.view.CellSelectListener;

class FromRegionListener implements CellSelectListener {

    final RouteEditActivity editActivity;

    FromRegionListener(RouteEditActivity routeedit) {
        editActivity = routeedit;
    }

    @Override
    public void onCellSelected(BkRegionCell cel) {
        editActivity.fromAddressCell.setCoordAndRegion(null, cel.getRegion());
    }
}
