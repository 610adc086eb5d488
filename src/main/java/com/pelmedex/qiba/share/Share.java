/*
 * A shared post, built from a server JSON object on top of the common Topic fields, including
 * media content, forward count, travel link and position.
 */
package com.pelmedex.qiba.share;

import org.json.JSONObject;

import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.model.Topic;

public class Share extends Topic {
	public String text;
	public String content;
    public String contentThumb;
	public String videoUrl;
	public String contentType;
	public int forwardCount;
	public long travelId;
	public LocationInfo location;
	public String address;
	public double altitude;
	
	/**
	 * A null object yields a Share with default fields. Missing keys fall back to the opt
	 * defaults: empty string, 0, or NaN for doubles, so a share without coordinates passes NaN to
	 * fromRawCoordinates.
	 */
	public static Share fromJson(JSONObject j) {
		Share s = new Share();
		
		if (j != null) {
			s.fillFromJson(j);
			// Set after fillFromJson, so it overrides any subject that call filled in.
			s.subject = "share";
			s.text = j.optString("text");
			s.content = j.optString("content");
            s.contentThumb = j.optString("content_t");
			s.videoUrl = j.optString("video_url");
			s.contentType = j.optString("content_type");
			s.travelId = j.optLong("travel_id");		
			s.forwardCount = j.optInt("forward_count");
			s.location = LocationInfo.fromRawCoordinates(j.optDouble("latitude"), j.optDouble("longitude"));
			s.altitude = j.optDouble("altitude");
			s.address = j.optString("address");
		}
		
		return s;
	}
	
	public boolean hasUser() {
		return this.user != null;
	}
}
