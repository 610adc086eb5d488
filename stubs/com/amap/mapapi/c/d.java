// Stand-in for the AMap map SDK's POI search bound (the SDK can't be had here): a circle around a point.
package com.amap.mapapi.c;

import com.amap.mapapi.core.GeoPoint;

public class d {
	final GeoPoint center;
	final int radius;

	public d(GeoPoint center, int radiusMeters) {
		this.center = center;
		this.radius = radiusMeters;
	}
}
