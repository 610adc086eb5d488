// Stand-in for the AMap map SDK's MapView.LayoutParams (the SDK can't be had here): pins a child view to a
// map point, placed by a Gravity alignment (e.g. 81 = bottom centre at the point).
package com.amap.mapapi.map;

import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

public class k extends ViewGroup.LayoutParams {
	public GeoPoint b;
	public int alignment;

	public k(int width, int height, GeoPoint point, int alignment) {
		super(width, height);
		this.b = point;
		this.alignment = alignment;
	}
}
