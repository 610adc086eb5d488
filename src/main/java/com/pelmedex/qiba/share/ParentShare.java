/*
 * Holds the intermediate share of a multi-hop forward. hasUser lets ShareItem.getForwardText skip
 * a parent with no user, including one built from null JSON.
 */
package com.pelmedex.qiba.share;

import com.pelmedex.qiba.model.Topic;

import org.json.JSONObject;

public class ParentShare extends Topic {

	public boolean hasUser() {
		return user != null;
	}

	public static ParentShare fromJson(JSONObject obj) {
		ParentShare item = new ParentShare();
		if (obj != null) {
			item.fillFromJson(obj);
			item.subject = "share";
		}
		return item;
	}

}
