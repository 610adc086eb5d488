// Stand-in for the AMap map SDK's reverse geocoder (its server can't be had here): answers from the address
// areas in poi-data.txt, nearest first; far from any street it names only the city and district.
package com.amap.mapapi.a;

import android.content.Context;
import android.location.Address;

import com.amap.mapapi.core.LocalData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class a {
	static final double STREET_RANGE = 1500, CITY_RANGE = 50000;
	final Context context;

	public a(Context context) {
		this.context = context;
	}

	/** Addresses near the point, at most max. Rows: A|province|city|district|street|number|place|lat|lng */
	public List<Address> a(double latitude, double longitude, int max) throws com.amap.mapapi.core.a {
		List rows = LocalData.rows("A");
		ArrayList sorted = new ArrayList();
		ArrayList distances = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			double distance = LocalData.distance(latitude, longitude, Double.parseDouble(row[7]),
					Double.parseDouble(row[8]));
			int at = 0;
			while (at < distances.size() && (Double) distances.get(at) <= distance) {
				at++;
			}
			distances.add(at, distance);
			sorted.add(at, row);
		}
		List<Address> result = new ArrayList<Address>();
		for (int i = 0; i < sorted.size() && result.size() < max; i++) {
			String[] row = (String[]) sorted.get(i);
			double distance = (Double) distances.get(i);
			if (distance > STREET_RANGE && (i > 0 || distance > CITY_RANGE)) {
				break;
			}
			Address address = new Address(Locale.CHINA);
			address.setAdminArea(row[1]);
			address.setLocality(row[2]);
			address.setSubLocality(row[3]);
			if (distance <= STREET_RANGE) {
				address.setThoroughfare(row[4]);
				address.setSubThoroughfare(row[5]);
				address.setFeatureName(row[6]);
			} else {
				address.setFeatureName(row[3]);
			}
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			result.add(address);
		}
		return result;
	}
}
