/*
 * When a region cell is picked for the destination address, sets that cell's region on it and
 * passes a null coordinate.
 */
package com.pelmedex.qiba.travel;

import com.pelmedex.qiba.view.BkRegionCell;
import com.pelmedex.qiba.view.CellSelectListener;

class TravelEditToRegionListener implements CellSelectListener {

	final TravelEditActivity activity;

	TravelEditToRegionListener(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCellSelected(BkRegionCell cell) {
		activity.toAddress.setCoordAndRegion(null, cell.getRegion());
	}
}
