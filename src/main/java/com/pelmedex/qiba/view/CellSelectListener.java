/*
 * Single-method callback that takes the BkRegionCell that was selected.
 */
package com.pelmedex.qiba.view;

public interface CellSelectListener {
	
	public void onCellSelected(BkRegionCell cell);

}
