/*
 * Three-level region (province, city, district) built from id triples through RegionDatabase and
 * written back as region_1 to region_3 JSON. A missing level reads as id 0 or an empty name.
 * Equality compares only the three ids.
 */
package com.pelmedex.qiba.model;

import org.json.JSONObject;

import com.pelmedex.qiba.util.RegionDatabase;

public class Region implements Cloneable {
	
	public RegionLevel province, city, district;
	
	public static Region create() {
		return new Region();
	}
	
	public static Region fromJson(JSONObject jobj) {
		// Returns null, not an empty Region, for null input; missing keys become id 0.
		Region region = null;
		if (jobj != null) {
			int provId = jobj.optInt("region_1"), 
				cityId = jobj.optInt("region_2"), 
				districtId = jobj.optInt("region_3");
			region = RegionDatabase.getInstance().buildHierarchy(provId, cityId, districtId);
		}
		return region;
	}
	
	String trimSuffix(String name) {
		// Only names of at most five characters lose one trailing character from the three listed.
		// A 3-character name ending in one becomes 2 characters, while a 6-character name is kept
		// whole.
		if (name.length() <= 5) {
			if (name.endsWith("市") || name.endsWith("区") || name.endsWith("县")) {
				name = name.substring(0, name.length() - 1);
			}
		}		
		return name;
	}
	
	public int getProvinceId() { return province != null ? province.id : 0; }
	public int getCityId() { return city != null ? city.id : 0; }
	public int getDistrictId() { return district != null ? district.id : 0; }
	public String getCityName() { return city != null ? city.name : ""; }
	public String getDistrictName() { return district != null ? district.name : ""; }
	
	public JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		// If a level is null, the NullPointerException is swallowed and the object keeps only the
		// keys put before it.
		try {
			jobj.put("region_1", province.id);
			jobj.put("region_2", city.id);
			jobj.put("region_3", district.id);
		} catch (Exception e) {
		}
		return jobj;
	}
	
	public JSONObject toCityLevelJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("region_1", province.id);
			jobj.put("region_2", city.id);
			// District is forced to 0 so the region is reported at city granularity.
			jobj.put("region_3", 0);
		} catch (Exception e) {
		}
		return jobj;
	}
	
	boolean isEmpty() {
		return (getProvinceId() == 0 && getCityId() == 0 && getDistrictId() == 0);
	}
	
	public Region copy() {
		Region r2 = null;
		try {
			r2 = (Region) clone();
		} catch (Exception e) {
		}
		return r2;
	}
	
	public String getFullName() {
		String name = trimSuffix(getDistrictName());
		// With no district, the result is the city name followed by a trailing space.
		return getCityName() + " " + name;
	}
	
	public LatLng getLatLng() {
		LatLng pt = null;
		// Prefers the district's point, then the city's; with neither, or only a province, it
		// returns null.
		if (getDistrictId() > 0) {
			pt = district.latLng;
		} else if (getCityId() > 0) {
			pt = city.latLng;
		} 
		return pt;
	}
	
	public String toString() {
		return province + "," + city + "," + district;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		Region r2 = (Region) super.clone();
		if (province != null) r2.province = (RegionLevel) province.clone();
		if (city != null) r2.city = (RegionLevel) city.clone();
		if (district != null) r2.district = (RegionLevel) district.clone();
		return r2;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		boolean bRet = true;
		// An all-zero region is treated as equal to null.
		if (isEmpty() && obj == null) return true;
		if (obj == null) return false;
		
        Region other = (Region) obj;
        if (getProvinceId() != other.getProvinceId()) bRet = false;
        if (getCityId() != other.getCityId()) bRet = false;
        if (getDistrictId() != other.getDistrictId()) bRet = false;
        return bRet;
	}
	
}
