// Stand-in for the AMap map SDK's MapController (the SDK can't be had here): moves and zooms the MapView.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;

public class f {
	static final int MIN_ZOOM = 3, MAX_ZOOM = 19, MAX_FIT_ZOOM = 16;
	final MapView view;

	f(MapView view) {
		this.view = view;
	}

	/** setZoom. */
	public void c(int zoom) {
		view.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		view.moved();
	}

	/** setCenter. */
	public void a(GeoPoint point) {
		view.center = point;
		view.moved();
	}

	/** animateTo: recentres at once. */
	public void b(GeoPoint point) {
		a(point);
	}

	/** Centres on the GeoPoints and takes the largest zoom (up to 16) whose view holds them all. */
	public void a(ArrayList points) {
		if (points.size() == 0) {
			return;
		}
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < points.size(); i++) {
			GeoPoint p = (GeoPoint) points.get(i);
			double x = Projection.worldX(p.a()), y = Projection.worldY(p.b());
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
		int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
		int zoom = MAX_FIT_ZOOM;
		while (zoom > MIN_ZOOM && ((maxX - minX) * Math.pow(2, zoom) > width * 0.9
				|| (maxY - minY) * Math.pow(2, zoom) > height * 0.9)) {
			zoom--;
		}
		view.zoom = zoom;
		a(Projection.fromWorld((minX + maxX) / 2, (minY + maxY) / 2));
	}
}
