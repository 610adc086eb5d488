/*
 * Holds an ordered list of GeoPoints and, once it has two or more, draws them as one stroked
 * polyline in color and strokeWidth. addPoint, addPoints and clear change the list and invalidate
 * the map view so it redraws.
 */
package com.pelmedex.qiba.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends com.amap.mapapi.map.u {
	MapView mapView;
	ArrayList points;
	public int color;
	float strokeWidth;

	public RouteOverlay(MapView mapView) {
		this.mapView = mapView;
		points = new ArrayList();
		color = Color.RED;
		strokeWidth = 5;
	}

	public final ArrayList getPoints() {
		return points;
	}

	/**
	 * Scratch point reused for every projected vertex; its x and y feed the path.
	 */
	Point tmpPoint = new Point();

	@Override
	public void a(Canvas canvas, MapView mapView,
			boolean shadow) {
		// An empty route draws nothing, not even the base class part; a single point gets only the
		// base call.
		if (points.size() == 0)
			return;
		super.a(canvas, mapView, shadow);
		if (points.size() > 1) {
			Paint paint = new Paint();
			paint.setColor(color);
			paint.setStrokeWidth(strokeWidth);
			paint.setStyle(Paint.Style.STROKE);

			Path path = new Path();
			mapView.getProjection().a(
					(GeoPoint) (points.get(0)), tmpPoint);
			path.moveTo(tmpPoint.x, tmpPoint.y);

			// Keeps the vertex count near 1000: 3001 points give skip 3, which visits indices 1,
			// 4, ..., 2998, and since (3001 - 2) % 3 is 2, the last index 3000 is added below.
			int skip = points.size() / 1000;
			if (skip < 1)
				skip = 1;

			for (int i = 1; i < points.size(); i += skip) {
				mapView.getProjection().a(
						(GeoPoint) (points.get(i)), tmpPoint);
				path.lineTo(tmpPoint.x, tmpPoint.y);
			}
			// The stride may pass over the last point; the route still ends there.
			if ((points.size() - 2) % skip != 0) {
				mapView.getProjection().a((GeoPoint) (points.get(points.size() - 1)), tmpPoint);
				path.lineTo(tmpPoint.x, tmpPoint.y);
			}
			canvas.drawPath(path, paint);
		}
	}

	public void addPoint(GeoPoint point) {
		points.add(point);
		mapView.invalidate();
	}

	public void addPoints(List newPoints) {
		points.addAll(newPoints);
		mapView.invalidate();
	}

	public void clear() {
		points.clear();
		mapView.invalidate();
	}
}
