/*
 * Latitude/longitude pair in degrees. It converts to and from an Android Location, intent extras
 * and the map library's integer GeoPoint.
 */
package com.pelmedex.qiba.model;

import android.content.Intent;
import android.location.Location;

import com.amap.mapapi.core.GeoPoint;

public class LatLng implements Cloneable {
	
	public double latitude, longitude;
	
	public LatLng(double lat, double lng) {
		latitude = lat; longitude = lng;
	}
	
	public LatLng(Location loc) {
		latitude = loc.getLatitude();
		longitude = loc.getLongitude();
	}
	
	public static LatLng fromGeoPoint(GeoPoint geo) {
		// Multiplies b() and a() by 1E-6, undoing the 1e6 scale that toGeoPoint applies.
		double lat = geo.b() * 1E-6, lng = geo.a() * 1E-6;
		return new LatLng(lat, lng);
	}
	
	public static LatLng fromIntent(Intent intent) {
		// Missing extras default to 0, so such a result reports isEmpty().
		return new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
	}
	
	public void putIntoIntent(Intent intent) {
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
	}
	
	public boolean isEmpty() {
       // Exactly (0, 0) counts as empty as well as NaN, so unset values and fromIntent defaults
       // are both caught.
       return (Double.isNaN(latitude)
                || Double.isNaN(longitude)
                || (latitude == 0 && longitude == 0));
    }
	
	public GeoPoint toGeoPoint() {
		// The int cast truncates toward zero: latitude 39.9087654 becomes 39908765.
		return new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6));
	}
	
	public LatLng copy() {
		return new LatLng(latitude, longitude);
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
