/*
 * Builds a Brand from a non-null JSON object: the id through readIdFromJson, then name_en,
 * name_chs and logo, with "" for absent keys, and priority, 0 when absent.
 */
package com.pelmedex.qiba.bike;

import com.pelmedex.qiba.model.BaseEntity;

import org.json.JSONObject;

public class Brand extends BaseEntity {
	public String nameEn;
	public String nameChs;
	public String logo;
	public int priority;
	
	public static Brand fromJson(JSONObject obj) {
		Brand d = new Brand();
		d.readIdFromJson(obj);
        d.nameEn = obj.optString("name_en");
        d.nameChs = obj.optString("name_chs");
        d.logo = obj.optString("logo");
        d.priority = obj.optInt("priority");
		return d;
	}
}
