/*
 * Ties a BkRegionCell's click to its showRegionPicker, and reads the cell's readonly flag at click
 * time rather than when the listener is built.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class RegionCellClickListener implements View.OnClickListener {

	final BkRegionCell cell;

	RegionCellClickListener(BkRegionCell cell) {
		this.cell = cell;
	}

	@Override
	public void onClick(View view) {
		// Taps on a read-only cell are ignored and no picker opens.
		if (!cell.readonly)
			cell.showRegionPicker();
	}
}
