// Stand-in for the AMap map SDK's GeoPoint (the SDK can't be had here): a point in microdegrees.
package com.amap.mapapi.core;

public class GeoPoint {
	final int latE6, lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/** Longitude in microdegrees. */
	public int a() {
		return lonE6;
	}

	/** Latitude in microdegrees. */
	public int b() {
		return latE6;
	}
}
