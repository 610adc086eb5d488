// Stand-in for the AMap map SDK's checked exception (the SDK can't be had here), thrown by search and geocoding.
package com.amap.mapapi.core;

public class a extends Exception {

	public a(String message) {
		super(message);
	}
}
