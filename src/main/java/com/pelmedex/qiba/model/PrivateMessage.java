/*
 * Holds one private message, filled from JSON by fromJson, which also sets the id through
 * readIdFromJson. A null object yields a message with default fields: null time and strings, zero
 * user ids and read false.
 */
package com.pelmedex.qiba.model;

import java.util.Date;

import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class PrivateMessage extends BaseEntity {
	public Date time;
	public String type;
	public long fromUserId, toUserId;
	public String text, content;
	public boolean read;
	
	public static PrivateMessage fromJson(JSONObject jobj) {
		PrivateMessage m = new PrivateMessage();
		if (jobj != null) {
			// Missing keys do not throw: optString gives an empty string and optLong gives 0.
			m.time = CommonUtils.parseDateTime(jobj.optString("_ts"));
			m.readIdFromJson(jobj);
			m.fromUserId = jobj.optLong("user_from");
			m.toUserId = jobj.optLong("user_to");
			m.text = jobj.optString("text");
			m.type = jobj.optString("type");
			m.content = jobj.optString("content");			
			m.read = CommonUtils.getJsonBoolean(jobj, "read");
		}
		return m;
	}
	
}
