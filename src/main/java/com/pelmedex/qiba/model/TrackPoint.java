/*
 * One point of a recorded track: a LocationInfo plus a checked-in flag. It uses compact JSON in
 * which "l" and "g" carry the raw latitude and longitude and "u" carries the flag. totalDistance
 * sums segment lengths along a list.
 */
package com.pelmedex.qiba.model;

import android.location.Location;

import com.pelmedex.qiba.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackPoint {
	public LocationInfo location;
	public boolean checkedIn;
	
	public TrackPoint() {
	}
	
	public static TrackPoint fromJson(JSONObject jobj) {
		TrackPoint mp = new TrackPoint();
		if (jobj != null) {
			mp.checkedIn = CommonUtils.getJsonBoolean(jobj, "u"); 
			// Coordinates are stored raw and converted on load, matching toLocationJson, which
			// writes the raw side back.
			mp.location = LocationInfo.fromRawCoordinates(jobj.optDouble("l"), jobj.optDouble("g"));
		}
		return mp;
	}
	
	//returns total distance for point list
	public static float totalDistance(ArrayList<TrackPoint> points) {
		float dist = 0f;
		// Fewer than two points give 0. For points A, B, C the sum is d(B,A) + d(C,B), measured on
		// raw coordinates; the list itself must be non-null.
		if (points.size() >= 2) {
			LatLng prevPoint = points.get(0).location.getRawLatLng();
			for (int i = 1; i < points.size(); ++i) {
				TrackPoint mp = points.get(i);
				dist += CommonUtils.distanceMeters(mp.location.getRawLatLng(), prevPoint);
				prevPoint = mp.location.getRawLatLng();
			}
		}
		return dist;
	}
	
	public TrackPoint(Location location) {
		this.location = LocationInfo.fromRawCoordinates(location.getLatitude(), location.getLongitude());
	}
	
	public JSONObject toLocationJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("l", location.getRawLatLng().latitude);
			jobj.put("g", location.getRawLatLng().longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
	
	public JSONObject toJson() {
		// Builds on the location-only form and adds the flag.
		JSONObject jobj = toLocationJson();
		try {
			jobj.put("u", checkedIn);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

}
