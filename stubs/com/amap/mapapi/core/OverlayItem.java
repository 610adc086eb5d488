// Stand-in for the AMap map SDK's OverlayItem (the SDK can't be had here): a point with a title and a snippet.
package com.amap.mapapi.core;

public class OverlayItem {
	final GeoPoint point;
	final String title, snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
	}

	/** Title. */
	public String b() {
		return title;
	}

	/** Snippet. */
	public String c() {
		return snippet;
	}

	/** Point. */
	public GeoPoint d() {
		return point;
	}
}
