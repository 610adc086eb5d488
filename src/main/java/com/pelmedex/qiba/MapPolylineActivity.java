/*
 * Draws a list of travel points as a route on a map, with start and end markers. The caller hands
 * the list over through the static pendingPoints slot before launching, and onCreate takes the
 * list and clears the slot.
 */
package com.pelmedex.qiba;

import android.os.Bundle;

import com.pelmedex.qiba.base.BaseMapActivity;
import com.pelmedex.qiba.travel.TravelPoint;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;

import java.util.ArrayList;

public class MapPolylineActivity extends BaseMapActivity {
	/**
	 * One-shot hand-off slot, read and then nulled in onCreate.
	 */
	public static ArrayList pendingPoints;

	ArrayList points;
	RouteOverlay trackOverlay;
	MapMarkerOverlay startMarker, endMarker;

	void updateTrack(ArrayList points) {
		trackOverlay.clear();
		startMarker.clearItems();
		endMarker.clearItems();

		// The raw list is cast here, so every element must be a TravelPoint.
		for (TravelPoint it : (ArrayList<TravelPoint>) points) {
			trackOverlay.addPoint(it.coordinate.getGeoPoint());
		}
		// One point gets only the end marker, because a start marker needs at least two, e.g. a
		// three-point list marks index 2 as end and index 0 as start.
		if (points.size() > 0) {
			BkOverlayItem item = new BkOverlayItem(
					((TravelPoint) points.get(points.size() - 1)).coordinate.getGeoPoint(), null, "");
			endMarker.addItem(item);
		}
		if (points.size() > 1) {
			BkOverlayItem item = new BkOverlayItem(((TravelPoint) points.get(0)).coordinate.getGeoPoint(), null,
					"");
			startMarker.addItem(item);
		}

		mapController.a(trackOverlay.getPoints());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.points = pendingPoints;
		pendingPoints = null;
		// A null hand-off (the activity recreated after the slot was cleared) becomes an empty
		// track, so updateTrack never iterates over null.
		if (this.points == null) {
			this.points = new ArrayList();
		}

		setContentLayout(R.layout.activity_map_polyline);
		initMap();

		trackOverlay = new RouteOverlay(mapView);
		startMarker = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this,
				R.drawable.map_marker_start));
		endMarker = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this,
				R.drawable.map_marker_end));

		mapView.getOverlays().add(trackOverlay);
		mapView.getOverlays().add(startMarker);
		mapView.getOverlays().add(endMarker);

		updateTrack(points);
	}
}
