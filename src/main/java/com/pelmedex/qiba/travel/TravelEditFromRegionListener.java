/*
 * When a region cell is picked for the start address, sets that cell's region on the address and
 * passes null as its coordinate.
 */
package com.pelmedex.qiba.travel;

import com.pelmedex.qiba.view.BkRegionCell;
import com.pelmedex.qiba.view.CellSelectListener;

class TravelEditFromRegionListener implements CellSelectListener {

	final TravelEditActivity activity;

	TravelEditFromRegionListener(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCellSelected(BkRegionCell cell) {
		activity.fromAddress.setCoordAndRegion(null, cell.getRegion());
	}
}
