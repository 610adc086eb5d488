// Stand-in for the AMap map SDK's MapView (the SDK can't be had here): no map tiles, it paints a blank
// background, then its overlays in order, and lays out child views pinned to map points (k). A drag pans,
// a tap goes to the overlays as a map point, topmost first.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	GeoPoint center = new GeoPoint(39908000, 116397000);
	int zoom = 12;
	boolean satellite;
	final List overlays = new ArrayList();
	final f controller = new f(this);
	final Projection projection = new Projection(this);
	float downX, downY, lastX, lastY;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** No zoom buttons are drawn here. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public f getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List getOverlays() {
		return overlays;
	}

	/** isSatellite. */
	public boolean f() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	void moved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xFF2F3B2F : 0xFFF2EFE9);
		// Each overlay is drawn once, with shadow false. The SDK's MapView, like Google's v1 one,
		// first draws every overlay with shadow true and then again with false, so any shadow
		// drawing in an overlay never runs here.
		Object[] list = overlays.toArray();
		for (int i = 0; i < list.length; i++) {
			((u) list[i]).a(canvas, this, false);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			Point p = new Point();
			if (child.getLayoutParams() instanceof k && ((k) child.getLayoutParams()).b != null) {
				k lp = (k) child.getLayoutParams();
				projection.a(lp.b, p);
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				p.x -= horizontal == Gravity.CENTER_HORIZONTAL ? w / 2 : horizontal == Gravity.RIGHT ? w : 0;
				p.y -= vertical == Gravity.CENTER_VERTICAL ? h / 2 : vertical == Gravity.BOTTOM ? h : 0;
			}
			child.layout(p.x, p.y, p.x + w, p.y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Object[] list = overlays.toArray();
		for (int i = list.length - 1; i >= 0; i--) {
			if (((u) list[i]).onTouchEvent(event, this)) {
				return true;
			}
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			controller.a(projection.a((int) (getWidth() / 2 - x + lastX), (int) (getHeight() / 2 - y + lastY)));
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(x - downX) < 10 && Math.abs(y - downY) < 10) {
				GeoPoint point = projection.a((int) x, (int) y);
				for (int i = list.length - 1; i >= 0; i--) {
					if (((u) list[i]).a(point, this)) {
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
