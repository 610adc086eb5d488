/*
 * Marker overlay for the route editor that shows the selected point and lets the user pick or drag
 * it. A tap that doesn't leave a bubble open selects the track point nearest to the tap. A press
 * inside the marker's icon area, held for 500 ms and then moved, drags the point. Each move writes
 * the new coordinate into the activity's points list, rebuilds the marker, and updates
 * pointOverlay's point at the same index. The pressed and dragged flags carry state from one touch
 * event to the next.
 */
package com.pelmedex.qiba.travel;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.LocationDbHelper;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapMarkerOverlay;

class TravelPointOverlay extends MapMarkerOverlay {
	/**
	 * Reused across touch events instead of allocating a new Point for each one.
	 */
	private Point scratchPoint = new Point();

	long pressTime;

	boolean pressed;
	boolean dragged;

	final TravelPointEditActivity activity;

	public TravelPointOverlay(TravelPointEditActivity activity, MapView mapView,
			Drawable defaultMarker) {
		super(mapView, defaultMarker);
		this.activity = activity;

	}

	@Override
	public boolean a(GeoPoint p, MapView mapView) {
		boolean v;
		// When a bubble is already open, only the base handling runs and its result is returned.
		if (bubbleView.getVisibility() == View.VISIBLE) {
			v = super.a(p, mapView);
		} else {
			v = super.a(p, mapView);
			if (bubbleView.getVisibility() != View.VISIBLE) {
				// Finds the nearest point by the sum of absolute differences of the a() and b()
				// values, so differences of 3 and 4 give 7. On a tie the earlier index wins.
				int minDis = Integer.MAX_VALUE;
				int minIndex = -1;
				for (int i = 0; i < activity.points.size(); i++) {
					GeoPoint point = ((TravelPoint) activity.points.get(i)).coordinate
							.getGeoPoint();
					int dis = Math.abs(point.b() - p.b())
							+ Math.abs(point.a() - p.a());// 曼哈顿距离
					if (dis < minDis) {
						minDis = dis;
						minIndex = i;// 坐标编号
					}
				}
				// minIndex stays -1 only when there are no points, and then the base result is
				// returned.
				if (minIndex >= 0) {
					activity.selectPoint(minIndex); // 选择点的下标
					return true;
				}

			}
		}

		return v;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (items.size() > 0 && bubbleView.getVisibility() != View.VISIBLE
				&& event.getPointerCount() == 1) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				GeoPoint p = ((BkOverlayItem) items.get(0)).d();//选中位置
				this.mapView.getProjection().a(p, scratchPoint);//转换成屏幕点
				float x = event.getX();
				float y = event.getY();

				// 按下的位置是否在标记图标范围内
				if (x >= scratchPoint.x - 16 && x < scratchPoint.x + 16
						&& y >= scratchPoint.y - 44 && y < scratchPoint.y) {

					// A press counts only inside a box 32 px wide centred on the marker's x and 44
					// px tall ending at its y. For a marker at (100, 200) that means x from 84 up
					// to 115 and y from 156 up to 199.
					pressTime = System.currentTimeMillis();
					pressed = true;
				} else {
					pressed = false;
					dragged = false;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A drag starts only after the press has been held for 500 ms; earlier moves fall
				// through to the base class.
				if (pressed == true
						&& System.currentTimeMillis() - pressTime >= 500) {
					if (dragged == false) {
						dragged = true;
						// The first drag stores the hint flag, so onCreate stops showing the drag
						// hint from then on.
						if (CommonUtils.loadBoolean(activity,
								TravelPointEditActivity.firstEditHintKey) == false) {
							CommonUtils.saveBoolean(activity,
									TravelPointEditActivity.firstEditHintKey,
									true);
						}
					}

					BkOverlayItem ov = (BkOverlayItem) items.get(0);
					Integer trackPointIndex = (Integer) ov.tag; // 选中的点标志
					float x = event.getX();
					float y = event.getY();

					GeoPoint p = this.mapView.getProjection().a((int) x, (int) y);//屏幕坐标转地理坐标

					LatLng ll = LatLng.fromGeoPoint(p);

					LatLng ll_true = LocationDbHelper.getInstance().removeOffset(
							ll);// 去除坐标偏移

					LocationInfo locationInfo = LocationInfo
							.fromRawPoint(ll_true);

					((TravelPoint) activity.points.get(trackPointIndex)).coordinate = locationInfo;

					BkOverlayItem trackPoint = new BkOverlayItem(p, ov.b(),
							ov.c());

					trackPoint.tag = ov.tag;
					trackPoint.icon = ov.icon;

					this.setSingleItem(trackPoint);

					// Keeps the drawn route in step with the edited point without rebuilding
					// pointOverlay.
					activity.pointOverlay.getPoints().set(trackPointIndex, p);
					this.mapView.invalidate();
					// Returning true skips the base touch handling for this move.
					return true;
				}
			} else {
				// Any other single-pointer action, such as lifting the finger, ends the press.
				pressed = false;
				dragged = false;
			}
		} else {
			// More than one pointer, no marker, or an open bubble cancels any press in progress.
			pressed = false;
			dragged = false;
		}

		return super.onTouchEvent(event, mapView);
	}
}
