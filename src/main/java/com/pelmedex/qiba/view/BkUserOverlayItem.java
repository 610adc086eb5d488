/*
 * An overlay item bound to a User: the nickname goes to the base item, and portraitThumb is stored
 * in title, so user must be non-null.
 */
package com.pelmedex.qiba.view;

import com.amap.mapapi.core.GeoPoint;
import com.pelmedex.qiba.model.User;

public class BkUserOverlayItem  extends BkOverlayItem {

	public User user;
	public BkUserOverlayItem(User user, GeoPoint point,
			String snippet) {
		super(point, user.nickname, snippet);
		this.user = user;
		this.title = user.portraitThumb;
	}

}
