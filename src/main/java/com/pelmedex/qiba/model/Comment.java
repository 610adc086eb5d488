/*
 * Builds a comment from server JSON. It parses the timestamp and counters, then resolves the
 * author through the shared account store.
 */
package com.pelmedex.qiba.model;

import java.util.Date;

import com.pelmedex.qiba.service.AccountService;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class Comment extends BaseEntity {
	public Date time;
	public long userId;
	public User user;
	public String text, image, imageThumb;
	public int commentCount; 
	
	public Comment() {
		super();
	}
	
	public static Comment fromJson(JSONObject jobj) {
		Comment comment = new Comment();		
		// A null input yields a Comment with default fields and no store lookup.
		if (jobj != null) {
			comment.readIdFromJson(jobj);
			comment.userId = jobj.optLong("_uid");
			comment.time = CommonUtils.parseDateTime(jobj.optString("_ts"));
			comment.commentCount = jobj.optInt("_cm");
			AccountService accountStore = BkCoreService.getInstance().accountStore; 
			// The embedded "_u" object, if any, and the parsed userId both go to resolveUser, so
			// the store decides which User instance is attached.
			comment.user = accountStore.resolveUser(jobj.optJSONObject("_u"), comment.userId);
			
			comment.text = jobj.optString("text");
			comment.image = jobj.optString("image");
			comment.imageThumb = jobj.optString("image_t");
		}
		return comment;
	}
	
}
