package com.pelmedex.qiba.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.amap.mapapi.map.MapView;
import com.pelmedex.qiba.R;

import java.util.ArrayList;

public class UserMarkerOverlay extends MapMarkerOverlay {

	public UserMarkerOverlay(MapView mapView, Drawable drawable) {
		super(mapView, drawable);
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		// Both marker drawables are created once per draw and recycled after the loop.
		if (items.size() > 0) {
			Drawable marker1 = createMarker(mapView.getContext(),
					R.drawable.map_marker_m);
			Drawable marker2 = createMarker(mapView.getContext(),
					R.drawable.map_marker_f);
			Paint paint = new Paint();

			// Both markers are sized by the male marker's bounds.
			int markerWidth = marker1.getIntrinsicWidth();
			int markerHeight = marker1.getIntrinsicHeight();
			for (final BkOverlayItem item : (ArrayList<BkOverlayItem>) items) {
				BkUserOverlayItem userItem = (BkUserOverlayItem) item;
				// projection of the overlay's own map view, not the drawn one
				Point point = this.mapView.getProjection()
						.a(item.d(), null);
				Drawable d;
				if (userItem.user.isFemale()) {
					d = marker2;
				} else {
					d = marker1;
				}
				// Anchored bottom-centre on the point. Width 40 and height 60 at (100, 200) gives
				// (80, 140, 120, 200).
				d.setBounds(point.x - markerWidth / 2, point.y - markerHeight,
						point.x + markerWidth / 2, point.y);
				d.draw(canvas);
			}
			recycle(marker1);
			recycle(marker2);
		}
	}

	/**
	 * Lets go of a per-draw marker. Its bitmap is shared with the resource cache, so only the
	 * drawable's link to its host is dropped.
	 */
	void recycle(Drawable d) {
		d.setCallback(null);
	}

}
