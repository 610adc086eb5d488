/*
 * Map overlay for the current-location marker: on a tap while selected is false, it replaces its
 * items with one item at the tapped point, then hands the tap to MapMarkerOverlay.
 */
package com.pelmedex.qiba.view;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.R;

class CurrentLocationOverlay extends MapMarkerOverlay {

	public CurrentLocationOverlay(MapView mapView) {
		super(mapView, createMarker(mapView.getContext(), R.drawable.map_marker_here));
	}

	@Override
	public boolean a(final GeoPoint pt, final MapView mapView) {
		if (!selected) {
			// 模拟显示气泡框
			setSingleItem(new BkOverlayItem(pt, "", ""));
		}

		return super.a(pt, mapView);
	}
}
