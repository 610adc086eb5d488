/*
 * Copies a share's fields to and from a JSON object, using the same key names in both directions
 * so that toJson output can be read back by fromJson. Coordinates are written only when location
 * is set, and read only when a latitude key exists, which keeps the two methods symmetric.
 */
package com.pelmedex.qiba.share;

import java.util.Date;

import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInfo {
	public long userId;
	public long travelId;
	public String text;
	public String content;
	public String contentType;
	public Date clientTime;
	public LatLng location;
	public double altitude;
	public String address;
	public long parentId, originalId;// forward
	public boolean flagged;

	public static ShareInfo fromJson(JSONObject obj) {
		ShareInfo result = new ShareInfo();
		// A null object yields an instance with default field values rather than null.
		if (obj == null){
			return result;
		}
			
		result.userId = obj.optLong("user_id");
		result.travelId = obj.optLong("travel_id");
		result.text = obj.optString("text");
		result.content = obj.optString("content");
		result.contentType = obj.optString("content_type");
		result.clientTime = CommonUtils.parseDateTime(obj
				.optString("client_timestamp"));
		if(obj.has("latitude"))
			result.location = new LatLng(obj.optDouble("latitude"),
				obj.optDouble("longitude"));
		// A missing altitude reads as 0, as in a new ShareInfo: NaN could not be written back.
		result.altitude = obj.optDouble("altitude", 0);
		result.parentId = obj.optLong("parent_id");
		result.address = obj.optString("address");
		result.originalId = obj.optLong("original_id");
		return result;
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("user_id", userId);
			obj.put("travel_id", travelId);
			obj.put("text", text);
			obj.put("content", content);
			obj.put("content_type", contentType);
			obj.put("client_timestamp", CommonUtils.formatDateTime(clientTime));
			if(location != null){
				obj.put("latitude", location.latitude);
				obj.put("longitude", location.longitude);
			}
			obj.put("altitude", altitude);
			obj.put("parent_id", parentId);
			obj.put("address", address);
			obj.put("original_id", originalId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
