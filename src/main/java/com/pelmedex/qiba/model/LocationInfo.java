/*
 * Pairs a raw coordinate with its converted map coordinate. Whichever side the factory was not
 * given is derived through LocationDbHelper's applyOffset or removeOffset. Factories taking raw
 * input (a Location, raw numbers or a raw LatLng) apply the offset, and those taking map or
 * converted input remove it. The GeoPoint used for map drawing is built lazily from the converted
 * side.
 */
package com.pelmedex.qiba.model;

import android.location.Location;

import com.amap.mapapi.core.GeoPoint;
import com.pelmedex.qiba.util.LocationDbHelper;

public class LocationInfo {

	private LatLng convertedLatLng; // coordinates after algorithm
	private LatLng rawLatLng; // raw coordinates
	private GeoPoint geoPoint;
	
	public static LocationInfo fromLocation(Location location) {
		return fromRawCoordinates(location.getLatitude(), location.getLongitude());
	}
	
	public static LocationInfo fromRawCoordinates(double lat, double lng) {
		LocationInfo l = new LocationInfo();
		l.rawLatLng = new LatLng(lat, lng);
		l.convertedLatLng = LocationDbHelper.getInstance().applyOffset(l.rawLatLng);
		return l;
	}
	
	public static LocationInfo fromRawPoint(LatLng pt) {
		LocationInfo l = new LocationInfo();
		// The given LatLng is stored as is, so later changes to it show through getRawLatLng.
		l.rawLatLng = pt;
		l.convertedLatLng = LocationDbHelper.getInstance().applyOffset(l.rawLatLng);
		return l;
	}
	
	public static LocationInfo fromConvertedPoint(LatLng cPt) {
		LocationInfo l = new LocationInfo();
		l.convertedLatLng = cPt;
		l.rawLatLng = LocationDbHelper.getInstance().removeOffset(l.convertedLatLng);
		return l;
	}
	
	public static LocationInfo fromMapCoordinates(double lat, double lng) {
		LocationInfo l = new LocationInfo();
		l.convertedLatLng = new LatLng(lat, lng);
		l.rawLatLng = LocationDbHelper.getInstance().removeOffset(l.convertedLatLng);
		return l;
	}
	
	public boolean isValid() {
		boolean b;
		// Validity looks at the raw point when present and falls back to the converted one only if
		// raw is null.
		if (rawLatLng != null) {
			b = !rawLatLng.isEmpty();
		} else {
			b = (convertedLatLng != null) && !convertedLatLng.isEmpty();
		}
		return b;
	}
		
	public LatLng getRawLatLng() {
		return rawLatLng;
	}
	
	public LatLng getConvertedLatLng() {
		return convertedLatLng;
	}
	
	public GeoPoint getGeoPoint() {
		// Cached on first call. It needs a non-null convertedLatLng, and later changes to that
		// point are not reflected.
		if (geoPoint == null) {
			geoPoint = convertedLatLng.toGeoPoint();
		}
		return geoPoint;
	}
	
}
