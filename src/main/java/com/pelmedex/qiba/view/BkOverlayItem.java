/*
 * A map overlay item with extra public display fields (scale, tag, icon, title, hidden) alongside
 * the base item's point, title text and snippet. isBlank reports whether none of the visible
 * content is set.
 */
package com.pelmedex.qiba.view;

import android.graphics.drawable.Drawable;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.pelmedex.qiba.util.CommonUtils;

public class BkOverlayItem extends OverlayItem {
	public float scale;
	public Object tag;
	public Drawable icon;
	public String title;
	public boolean hidden;

	@SuppressWarnings("deprecation")
	public BkOverlayItem(GeoPoint point, String titleText,
			String snippet) {
		super(point, titleText, snippet);
	}

	/**
	 * True only when title is empty, hidden is false, there is no icon, and the strings from b()
	 * and c() are both empty; scale and tag are not checked.
	 */
	public boolean isBlank() {
		return CommonUtils.isEmpty(title) && hidden == false && icon == null
				&& CommonUtils.isEmpty(this.b())
				&& CommonUtils.isEmpty(this.c());
	}

}
