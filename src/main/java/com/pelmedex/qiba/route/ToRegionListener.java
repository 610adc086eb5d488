/*
 * When a region cell is picked, sets the edit screen's to address to that region and clears its
 * coordinate by passing null.
 */
package com.pelmedex.qiba.route;

import com.pelmedex.qiba.view.BkRegionCell;
import com.pelmedex.qiba.view.CellSelectListener;

class ToRegionListener implements CellSelectListener {

    final RouteEditActivity editActivity;

    ToRegionListener(RouteEditActivity routeedit) {
        editActivity = routeedit;
    }

    @Override
    public void onCellSelected(BkRegionCell cel) {
        editActivity.toAddressCell.setCoordAndRegion(null, cel.getRegion());
    }
}
