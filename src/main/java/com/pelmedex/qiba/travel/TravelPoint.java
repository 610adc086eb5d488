/*
 * Holds one track point, converts it to and from JSON, and sums the length of a point list.
 * fromJson accepts either latitude/longitude keys or the short l/g keys, but toJson always writes
 * l/g, so a round trip changes the key names.
 */
package com.pelmedex.qiba.travel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.util.CommonUtils;

public class TravelPoint {

	public LocationInfo coordinate;

	/**
	 * Adds up the straight-line distances between neighbouring points using raw coordinates, so
	 * for points A, B and C the result is d(A,B) + d(B,C). Lists with fewer than two points give
	 * 0. Every element must be a TravelPoint.
	 */
	public static float totalDistance(ArrayList points) {
		float distance = 0;
		if (points.size() >= 2) {
			LatLng last = ((TravelPoint) points.get(0)).coordinate
					.getRawLatLng();
			for (int i = 1; i < points.size(); i++) {
				TravelPoint current = (TravelPoint) points.get(i);
				distance += CommonUtils.distanceMeters(
						current.coordinate.getRawLatLng(), last);
				last = current.coordinate.getRawLatLng();
			}
		}
		return distance;
	}

	public static TravelPoint fromJson(JSONObject jo) {
		TravelPoint obj = new TravelPoint();
		// With null input the returned point's coordinate is left null.
		if (jo != null) {
			if (jo.has("latitude")) {
				obj.coordinate = LocationInfo.fromRawCoordinates(
						jo.optDouble("latitude"), jo.optDouble("longitude"));
			} else {
				obj.coordinate = LocationInfo.fromRawCoordinates(
						jo.optDouble("l"), jo.optDouble("g"));
			}
		}
		return obj;
	}

	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("l", coordinate.getRawLatLng().latitude);
			jo.put("g", coordinate.getRawLatLng().longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
}
