// Stand-in for the AMap map SDK's ItemizedOverlay (the SDK can't be had here): draws a marker at each item,
// hit-tests taps against the marker bounds and keeps the focused item.
package com.amap.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;

import java.util.ArrayList;

public abstract class a extends u {
	final Drawable marker;
	ArrayList populated = new ArrayList();
	OverlayItem focus;
	b listener;

	public a(Drawable defaultMarker) {
		marker = defaultMarker;
	}

	/** Moves the drawable's bounds so that its bottom centre is the anchor. */
	public static Drawable a(Drawable drawable) {
		Rect r = drawable.getBounds();
		int w = r.width(), h = r.height();
		drawable.setBounds(-w / 2, -h, w - w / 2, 0);
		return drawable;
	}

	/** Sets the focus listener. */
	public void a(b listener) {
		this.listener = listener;
	}

	/** Number of items. */
	public abstract int a();

	/** Creates item i. */
	protected abstract OverlayItem a(int i);

	/** Reads the items again; a focused item that is gone loses the focus. */
	public void b() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < a(); i++) {
			list.add(a(i));
		}
		populated = list;
		if (!populated.contains(focus)) {
			focus = null;
		}
	}

	/** The focused item, or null. */
	public OverlayItem c() {
		return focus;
	}

	/** Focuses an item (null clears) and tells the listener. */
	public void a(OverlayItem item) {
		focus = item;
		if (listener != null) {
			listener.a(this, item);
		}
	}

	/** A tap on item index; true when handled. */
	protected boolean e(int index) {
		return false;
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = new Point();
		for (int i = 0; i < populated.size(); i++) {
			GeoPoint point = ((OverlayItem) populated.get(i)).d();
			if (point != null) {
				mapView.getProjection().a(point, p);
				canvas.save();
				canvas.translate(p.x, p.y);
				marker.draw(canvas);
				canvas.restore();
			}
		}
	}

	/** Hands a tap on a marker (topmost first) to e(index); a tap elsewhere clears the focus. */
	@Override
	public boolean a(GeoPoint point, MapView mapView) {
		Point tap = mapView.getProjection().a(point, null), p = new Point();
		Rect r = marker.getBounds();
		for (int i = populated.size() - 1; i >= 0; i--) {
			GeoPoint itemPoint = ((OverlayItem) populated.get(i)).d();
			if (itemPoint != null) {
				mapView.getProjection().a(itemPoint, p);
				if (tap.x >= p.x + r.left && tap.x <= p.x + r.right && tap.y >= p.y + r.top && tap.y <= p.y + r.bottom) {
					return e(i);
				}
			}
		}
		if (focus != null) {
			a((OverlayItem) null);
		}
		return false;
	}
}
