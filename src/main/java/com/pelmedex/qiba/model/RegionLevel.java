/*
 * One region level with its ids, name and point; clone also copies latLng, so copies do not share
 * the point.
 */
package com.pelmedex.qiba.model;

public class RegionLevel implements Cloneable {
	public int id, parentId;
	public String name;
	public LatLng latLng;
	public int level;
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		RegionLevel l = (RegionLevel) super.clone();
		l.latLng = (LatLng) latLng.clone();
		return l;
	}
	
	public String toString() {
		return id + "";
	}

}
