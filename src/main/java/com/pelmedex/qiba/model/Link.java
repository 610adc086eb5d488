/*
 * Builds an image link from server JSON, falling back to the full URL when no thumbnail is given;
 * copy makes a shallow clone.
 */
package com.pelmedex.qiba.model;

import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class Link implements Cloneable {
	public long id;
	public String url, thumbUrl;
	public String desc;
	
	public Link() {
		super();
	}
	
	public static Link fromJson(JSONObject jobj) {
		Link link = new Link();
		if (jobj != null) {
			link.id = jobj.optLong("_id");
			link.url = jobj.optString("url");
			// Unlike the other fields, a missing desc stays null rather than empty.
			link.desc = jobj.optString("desc", null);
			link.thumbUrl = jobj.optString("url_t");
			if (CommonUtils.isEmpty(link.thumbUrl)) {
				link.thumbUrl = link.url; // use origin as thumb
			}
		}
		return link;
	}
	
	public JSONObject toJson() {
		return null;
	}
	
	public Link copy() {
		Link l2 = null;
		try {
			l2 = (Link) clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return l2;
	}
	
}
