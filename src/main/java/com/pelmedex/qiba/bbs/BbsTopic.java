/*
 * Forum topic model built on Topic. fromJson lets fillFromJson fill the inherited fields. It then
 * reads title, text, images and the essence and hot flags only when the JSON does not set
 * _invalidate. A topic made with the default constructor gets the current time and the bbs
 * subject.
 */
package com.pelmedex.qiba.bbs;

import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.util.CommonUtils;

import java.util.Date;

import org.json.JSONObject;

public class BbsTopic extends Topic {
	public String title;
	public String text;
	public String image;
	public String imageThumb;
	public boolean isEssence;
	public boolean isHot;

	boolean invalidated;
	
	public BbsTopic()	{
		time = new Date();
		subject = Topic.TYPE_BBS;
	}
	
	public static BbsTopic fromJson(JSONObject json)	{
		BbsTopic item = new BbsTopic();
		// A null json returns a blank topic that still counts as valid.
		if (json != null)	{
			item.fillFromJson(json);
			item.subject = "bbs";
			item.invalidated = json.optBoolean("_invalidate");
			if (item.isValid())	{
				item.title = json.optString("title");
				item.text = json.optString("text");
				item.image = json.optString("image");
				item.imageThumb = json.optString("image_t");
				item.isEssence = CommonUtils.getJsonBoolean(json, "is_jing");
				item.isHot = CommonUtils.getJsonBoolean(json, "is_hot");
			}
		}
		return item;
	}
	
	public boolean isValid()	{
		return !invalidated;
	}
	
	/**
	 * Also needs a valid user; openDetail uses this check to ignore taps on rows it fails.
	 */
	public boolean canDisplay()	{
		return isValid() && User.isValid(user);
	}
	
	public String getSummary()	{
		return title + "\n" + text;
	}
	
}
