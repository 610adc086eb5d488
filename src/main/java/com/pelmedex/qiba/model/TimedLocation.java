/*
 * Timestamped location fix read from server JSON, with its coordinates treated as raw and
 * converted through LocationInfo.
 */
package com.pelmedex.qiba.model;

import java.util.Date;

import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class TimedLocation {
	public LocationInfo location;
	public Date time;
	
	public TimedLocation() {
	}
	
	public static TimedLocation fromJson(JSONObject jobj) {
		TimedLocation tl = new TimedLocation();
		if (jobj != null) {
			// Missing coordinates come through optDouble as NaN, which makes the location invalid.
			tl.location = LocationInfo.fromRawCoordinates(jobj.optDouble("latitude"), jobj.optDouble("longitude"));
			tl.time = CommonUtils.parseDateTime(jobj.optString("timestamp"));
		}
		return tl;
	}

}
