/*
 * Models one feed entry built from a JSON object. The referenced content starts empty and is
 * filled in later by whichever code loads it.
 */
package com.pelmedex.qiba.dynamic;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.Date;

import org.json.JSONObject;

public class DynamicItem {
	// 动态ID
	public long dynamicId;
	// 用户ID
	public long userId;
	// 创建时间
	public Date createdAt;
	// 文本内容
	public String text;
	// 内容类型，对应于contentId
	public String contentType;
	// 内容ID
	public long contentId;
	// contentId对应的内容，按需加载
	public Object content;
	// userId对应的用户
	public User user;

	/**
	 * Missing fields fall back to optLong's 0 and optString's empty string.
	 */
	public static DynamicItem fromJson(JSONObject obj) {
		DynamicItem item = new DynamicItem();
		// 根据 json 字段拼装数据
		// 动态ID：json["_id"]
		item.dynamicId = obj.optLong("_id");
		
		// User id comes from json["_uid"]. It is read before the user lookup below, which needs
		// it.
		item.userId = obj.optLong("_uid");
		// 创建时间：json["_ts"]
		item.createdAt = CommonUtils.parseDateTime(obj.optString("_ts"));
		// 文本内容：json["text"]
		item.text = obj.optString("text");
		// 内容类型：json["content_type"]
		item.contentType = obj.optString("content_type");
		// 内容ID：json["content_id"]
		item.contentId = obj.optLong("content_id");
		// 用户（与userId对应）：json["_u"]
		item.user = BkCoreService.getInstance().accountStore.resolveUser(obj.optJSONObject("_u"), item.userId);

		return item;
	}
}
