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
		Comment bt = new Comment();		
		if (jobj != null) {
			bt.readIdFromJson(jobj);
			bt.userId = jobj.optLong("_uid");
			bt.time = CommonUtils.parseDateTime(jobj.optString("_ts"));
			bt.commentCount = jobj.optInt("_cm");
			AccountService accountStore = BkCoreService.getInstance().accountStore; 
			bt.user = accountStore.resolveUser(jobj.optJSONObject("_u"), bt.userId);
			
			bt.text = jobj.optString("text");
			bt.image = jobj.optString("image");
			bt.imageThumb = jobj.optString("image_t");
		}
		return bt;
	}
	
}
