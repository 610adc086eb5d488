// Part of the stand-in for the AMap map SDK (its search server can't be had here): reads the places that
// POI search and reverse geocoding answer from, poi-data.txt on the class path, and measures distances.
package com.amap.mapapi.core;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class LocalData {
	static List rows;

	/** Rows (String[] of the '|'-separated fields) whose first field is kind: "P" place, "A" address area. */
	public static synchronized List rows(String kind) throws a {
		if (rows == null) {
			InputStream in = LocalData.class.getResourceAsStream("/com/amap/mapapi/poi-data.txt");
			if (in == null) {
				throw new a("poi-data.txt not found");
			}
			List all = new ArrayList();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0 && !line.startsWith("#")) {
						all.add(line.split("\\|"));
					}
				}
				reader.close();
			} catch (Exception e) {
				throw new a(e.toString());
			}
			rows = all;
		}
		List result = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			if (((String[]) rows.get(i))[0].equals(kind)) {
				result.add(rows.get(i));
			}
		}
		return result;
	}

	/** Great-circle distance in metres. */
	public static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
