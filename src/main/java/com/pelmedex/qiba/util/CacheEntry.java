/*
 * Holds one cached map with its key, creation time and hit count; init stamps the time and zeroes
 * the hits.
 */
package com.pelmedex.qiba.util;

import java.util.HashMap;

public class CacheEntry {

	public HashMap data;
	public int hits;
	public long timestamp;
	public String key;

	public void hit() {
		hits++;
	}

	public void init(HashMap data, String key) {
		this.data = data;
		this.key = key;
		this.timestamp = System.currentTimeMillis();
		this.hits = 0;
	}

}
