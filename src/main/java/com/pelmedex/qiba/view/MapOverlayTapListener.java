/*
 * MapMarkerOverlay's constructor registers this adapter; its single a(...) callback passes the
 * overlay and item straight to the owner's showBubble.
 */
package com.pelmedex.qiba.view;

import com.amap.mapapi.core.OverlayItem;

class MapOverlayTapListener implements com.amap.mapapi.map.b {
	final MapMarkerOverlay owner;

	MapOverlayTapListener(MapMarkerOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void a(final com.amap.mapapi.map.a overlay, OverlayItem item) {
		owner.showBubble(overlay, item);
	}
}
