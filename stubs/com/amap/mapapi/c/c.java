// Stand-in for the AMap map SDK's POI search query (the SDK can't be had here): keywords joined by '|'.
package com.amap.mapapi.c;

public class c {
	final String query, category;

	public c(String query, String category) {
		this.query = query;
		this.category = category;
	}
}
