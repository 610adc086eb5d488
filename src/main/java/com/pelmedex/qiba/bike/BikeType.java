/*
 * Builds a BikeType from a non-null JSON object: the id through readIdFromJson, then image,
 * name_en and name_chs, with "" for absent keys.
 */
package com.pelmedex.qiba.bike;

import com.pelmedex.qiba.model.BaseEntity;

import org.json.JSONObject;

public class BikeType extends BaseEntity {
	public String nameChs;
	public String nameEn;
	public String image;
	
	public static BikeType fromJson(JSONObject obj) {
		BikeType d = new BikeType();
		d.readIdFromJson(obj);
        d.image = obj.optString("image");
        d.nameEn = obj.optString("name_en");
        d.nameChs = obj.optString("name_chs");
		return d;
	}
}
