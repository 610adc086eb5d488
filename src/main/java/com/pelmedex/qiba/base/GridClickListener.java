/*
 * Sends a toolbar grid-icon click to openGrid, which toggles the main screen's slide panel.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class GridClickListener implements View.OnClickListener {
	
	final ToolbarActivity owner;
	
	GridClickListener(ToolbarActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openGrid();
	}
}
