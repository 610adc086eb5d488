/*
 * Represents one feed entry, either an original share or a forward of one, parsed from a server
 * JSON object. For a forward, the original is parsed as a nested object, and for a multi-hop
 * forward so is the parent it passed through. Several getters then prefer the original's type,
 * picture, content and user over the entry's own. Invalidated entries keep only what fillFromJson
 * reads, and adapters check canDisplay before showing or opening an entry.
 */
package com.pelmedex.qiba.share;

import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.model.Topic;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class ShareItem extends Topic {

	public String content;
	public int forwardCount;
	public String contentThumb;
	public LocationInfo location;
	public double altitude;
	public String address;
	public String contentType;
	public Share original;
	public ParentShare parent;
	public TravelRecord travel;
	public String text;
	public long originalId;
	public long parentId;
	public String videoUrl;
	
	
	boolean invalidated;

	public ShareItem() {
		subject = TYPE_SHARE;
	}

	public static ShareItem fromJson(JSONObject obj) {
		ShareItem item = new ShareItem();
		if (obj != null) {
			item.fillFromJson(obj);
			item.subject = "share";
			item.invalidated = CommonUtils.getJsonBoolean(obj,
					"_invalidate");
			if (item.isValid()) {

				item.text = obj.optString("text");
				item.content = obj.optString("content");
				item.contentThumb = obj.optString("content_t");
				item.contentType = obj.optString("content_type");
				item.videoUrl = obj.optString("video_url");
				item.parentId = obj.optLong("parent_id");
				item.originalId = obj.optLong("original_id");
				item.forwardCount = obj.optInt("forward_count");
				item.location = LocationInfo.fromRawCoordinates(
						obj.optDouble("latitude"), obj.optDouble("longitude"));
				item.altitude = obj.optDouble("altitude");
				item.address = obj.optString("address");
				// An originalId equal to the entry's own id counts as no original, so such an
				// entry is not handled as a forward.
				if (item.originalId != 0 && item.originalId != item.id) {
					item.original = Share.fromJson(obj
							.optJSONObject("original"));
				}
				// No parent is parsed when parentId is 0 or names the original; getForwardText
				// then names only the original's user.
				if (item.parentId == 0) {
				} else if (item.parentId == item.originalId) {
					item.parent = null;
				} else {
					item.parent = ParentShare.fromJson(
							obj.optJSONObject("parent"));
				}
				// Runs after original is parsed because getContentType and getTravelId read it;
				// the trip id comes from the content, for example content "42" gives 42.
				if ("travel".equals(item.getContentType())) {
					item.travel = BkCoreService.getInstance().travelHistory
							.findOrParseTravel(obj.optJSONObject("travel"),
									item.getTravelId());
				}
			}
		}
		return item;
	}

	public boolean isValid() {
		return !invalidated;
	}
	
	public boolean canDisplay() {
		return isValid() && User.isValid(user);
	}

	public boolean hasVideo() {
		return !CommonUtils.isEmpty(videoUrl) || (original != null && !CommonUtils.isEmpty(original.videoUrl));
	}

	public boolean isVoice() {
		return contentType != null && contentType.equals("voice");
	}

	public String getMediaUrl() {
		// Same order as hasVideo: own video, then the original's, else "".
		return !CommonUtils.isEmpty(videoUrl) ? videoUrl : original != null && !CommonUtils.isEmpty(original.videoUrl) ? original.videoUrl : "";
	}

	public String getContentText() {
		return buildFullText();
	}
	
	public String getContentType() {
		return original != null ? original.contentType : contentType;
	}

	public String getDisplayText() {
		return originalId != 0 && id != originalId ? original.text : text;
	}

	public boolean isOriginal() {
		// True only when the entry has neither a parent id nor an original id; getView uses it to
		// pick the simple layout.
		return parentId == 0 && originalId == 0;
	}

	public String getForwardText() {
		// Example: an original by A reached through a parent by B gives the two-name message; with
		// parentId 0 or equal to originalId, only A is named.
		if (originalId != 0 && id != originalId) {
			if (parentId == 0 || parentId == originalId) {
				if (original.hasUser()) {
					return String.format("转发了@%s.的分享", original.user.nickname);
				}
			} else if (parent.hasUser() && original.hasUser()) {
				return String.format("经过@%s.转发了@%s.的分享", parent.user.nickname, original.user.nickname);
			}
		}
		return "";
	}

	public String buildFullText() {
		if (originalId != 0 && id != originalId)
			if (parentId == 0 || parentId == originalId)
				return String.format("转发了@%s.的分享\n%s\n%s", original.user.nickname, text,
						original.text);
			else
				return String.format("经过@%s.转发了@%s.的分享\n%s\n%s", parent.user.nickname,
						original.user.nickname, text, original.text);
		else
			return text;
	}

	public String getPicUrl() {
		return original != null
				&& !CommonUtils.isEmpty(original.contentThumb) ? original.contentThumb
				: contentThumb;
	}

	public User getUser() {
		// Follows the original only when the original's content is non-empty, the same rule
		// getContent uses.
		return original != null && !CommonUtils.isEmpty(original.content) ? original.user
				: user;
	}

	public String getContent() {
		return original != null && !CommonUtils.isEmpty(original.content) ? original.content
				: content;
	}

	/**
	 * Returns 0 when the relevant type is not travel; when original is set, only the original's
	 * fields are read.
	 */
	public long getTravelId() {
		if (original != null) {
			if ("travel".equals(original.contentType))
				return CommonUtils.parseLongSafe(original.content);
		} else {
			if ("travel".equals(contentType))
				return CommonUtils.parseLongSafe(content);
		}
		return 0;
	}
}
