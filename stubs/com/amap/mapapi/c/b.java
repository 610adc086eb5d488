// Stand-in for the AMap map SDK's POI search (its server can't be had here): finds the places in
// poi-data.txt whose name or type holds one of the keywords and that lie within the bound, nearest first.
package com.amap.mapapi.c;

import android.content.Context;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.LocalData;
import com.amap.mapapi.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class b {
	final Context context;
	final c query;
	d bound;

	public b(Context context, c query) {
		this.context = context;
		this.query = query;
	}

	/** Sets the search bound. */
	public void a(d bound) {
		this.bound = bound;
	}

	/** Runs the search. Rows: P|name|address|type|lat|lng */
	public a a() throws com.amap.mapapi.core.a {
		String[] keywords = query.query.split("\\|");
		double lat = bound.center.b() * 1E-6, lng = bound.center.a() * 1E-6;
		List rows = LocalData.rows("P");
		ArrayList items = new ArrayList();
		ArrayList distances = new ArrayList();
		for (int i = 0; i < rows.size(); i++) {
			String[] row = (String[]) rows.get(i);
			if (query.category != null && row[3].indexOf(query.category) < 0) {
				continue;
			}
			boolean match = false;
			for (int k = 0; k < keywords.length; k++) {
				String word = keywords[k].trim();
				match |= word.length() > 0 && (row[1].indexOf(word) >= 0 || row[3].indexOf(word) >= 0);
			}
			double plat = Double.parseDouble(row[4]), plng = Double.parseDouble(row[5]);
			double distance = LocalData.distance(lat, lng, plat, plng);
			if (match && distance <= bound.radius) {
				int at = 0;
				while (at < distances.size() && (Double) distances.get(at) <= distance) {
					at++;
				}
				distances.add(at, distance);
				items.add(at, new PoiItem(new GeoPoint((int) Math.round(plat * 1E6), (int) Math.round(plng * 1E6)),
						row[1], row[2]));
			}
		}
		return new a(items);
	}
}
