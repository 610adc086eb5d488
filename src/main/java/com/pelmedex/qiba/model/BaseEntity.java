/*
 * Shared numeric id, read from the "_id" key of server JSON.
 */
package com.pelmedex.qiba.model;

import org.json.JSONObject;

public class BaseEntity {
	public long id;
	
	protected void readIdFromJson(JSONObject jobj) {
		if (jobj != null) {
			id = jobj.optLong("_id");
		}
	}
}
