package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Action button click; onActionButtonClick reports it as onItemAction.
 */
class BubbleActionClickListener implements View.OnClickListener {
	final MapMarkerOverlay owner;

	BubbleActionClickListener(MapMarkerOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.onActionButtonClick(v);
	}
}
