// Stand-in for the AMap map SDK's projection (the SDK can't be had here): Web Mercator between microdegrees
// and the MapView's pixels, for its centre and zoom (a world of 256 * 2^zoom pixels).
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public class Projection {
	final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	/** World x at zoom 0, 0..256. */
	static double worldX(int lonE6) {
		return (lonE6 * 1E-6 + 180) / 360 * 256;
	}

	/** World y at zoom 0, 0..256 (north at 0). */
	static double worldY(int latE6) {
		double s = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latE6 * 1E-6))));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256;
	}

	static GeoPoint fromWorld(double x, double y) {
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / 256))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round((x / 256 * 360 - 180) * 1E6));
	}

	double scale() {
		return Math.pow(2, view.zoom);
	}

	/** toPixels: the point's pixel on the view; out may be null. */
	public Point a(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		out.x = (int) Math.round((worldX(point.a()) - worldX(view.center.a())) * scale() + view.getWidth() / 2.0);
		out.y = (int) Math.round((worldY(point.b()) - worldY(view.center.b())) * scale() + view.getHeight() / 2.0);
		return out;
	}

	/** fromPixels: the map point under a pixel of the view. */
	public GeoPoint a(int x, int y) {
		return fromWorld(worldX(view.center.a()) + (x - view.getWidth() / 2.0) / scale(),
				worldY(view.center.b()) + (y - view.getHeight() / 2.0) / scale());
	}

	/** metersToEquatorPixels. */
	public float a(float meters) {
		return (float) (meters / 40075016.686 * 256 * scale());
	}
}
