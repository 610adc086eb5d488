// Stand-in for the AMap map SDK's Overlay (the SDK can't be had here): a layer the MapView draws and asks
// about taps and touches.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.amap.mapapi.core.GeoPoint;

public class u {

	/** Draws the layer. */
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap at a map point; true when handled. */
	public boolean a(GeoPoint point, MapView mapView) {
		return false;
	}

	/** A touch on the map; true consumes it. */
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		return false;
	}
}
