package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Bubble body click; onBubbleClick reports it as onItemSelected.
 */
class BubbleClickListener implements View.OnClickListener {
	final MapMarkerOverlay owner;

	BubbleClickListener(MapMarkerOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.onBubbleClick(v);
	}
}
