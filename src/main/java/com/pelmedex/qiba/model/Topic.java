/*
 * Base for topic entities. fillFromJson reads the shared id, timestamp, counters and author from
 * server JSON, resolving the author through the account store.
 */
package com.pelmedex.qiba.model;

import java.util.Date;

import com.pelmedex.qiba.service.AccountService;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class Topic extends BaseEntity {
	public static String TYPE_SHARE = "share";
	public static String TYPE_BBS = "bbs";
	public static String TYPE_SIGNUP = "signup";
	
	public static String TYPE_SHT = "sht";
	
	public static String TYPE_BIKE = "bike";
	public static String TYPE_TRAVEL = "travel";
	public static String TYPE_ROUTE = "route";
	
	public long userId;
	public User user;
	public Date time;
	public String subject;
	public int commentCount, reviewCount, goodCount, bookmarkCount, favoriteCount;
	
	/**
	 * Subclasses call this with their JSON; a null object leaves every field unchanged.
	 */
	protected void fillFromJson(JSONObject jobj) {
		if (jobj != null) {
			readIdFromJson(jobj);
			time = CommonUtils.parseDateTime(jobj.optString("_ts"));
			commentCount = jobj.optInt("_cm");
			reviewCount = jobj.optInt("_rc");
			goodCount = jobj.optInt("_gc");
			bookmarkCount = jobj.optInt("_bc");
			favoriteCount = jobj.optInt("_fc");
			userId = jobj.optLong("_uid");
			
			AccountService accountStore = BkCoreService.getInstance().accountStore;
			// The author comes from the embedded "_u" object and userId via resolveUser, so the
			// same store policy applies as for comments.
			user = accountStore.resolveUser(jobj.optJSONObject("_u"), userId);
		}
	}
}
