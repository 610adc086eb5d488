// Stand-in for the AMap map SDK's PoiItem (the SDK can't be had here): a search hit, title = name, snippet = address.
package com.amap.mapapi.core;

public class PoiItem extends OverlayItem {

	public PoiItem(GeoPoint point, String name, String address) {
		super(point, name, address);
	}
}
