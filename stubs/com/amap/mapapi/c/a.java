// Stand-in for the AMap map SDK's paged POI search result (the SDK can't be had here).
package com.amap.mapapi.c;

import java.util.List;

public class a {
	static final int PAGE_SIZE = 10;
	final List items;

	a(List items) {
		this.items = items;
	}

	/** Number of pages. */
	public int a() {
		return (items.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** The PoiItems of a page, counted from 1. */
	public List b(int page) throws com.amap.mapapi.core.a {
		if (page < 1 || page > a()) {
			throw new com.amap.mapapi.core.a("no page " + page);
		}
		return items.subList((page - 1) * PAGE_SIZE, Math.min(items.size(), page * PAGE_SIZE));
	}
}
