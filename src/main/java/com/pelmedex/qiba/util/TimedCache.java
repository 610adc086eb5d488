/*
 * Keeps HashMap payloads under string keys and ages them out on a timer. The constructor posts a
 * CleanupTask that calls cleanup and reposts itself every 300 ms on the same Handler, so pruning
 * runs on that handler's thread for as long as the cache lives. Each lookup through get, getData
 * or put adds a hit to a found entry, and cleanup halves hit counts, so entries that stop being
 * read fall to one hit and are removed once past 2.5 minutes; anything older than an hour goes at
 * the next pass.
 */
package com.pelmedex.qiba.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimedCache {

	HashMap entries;
	Handler handler;
	Runnable cleanupTask;

	public TimedCache() {
		cleanupTask = new CleanupTask(this);
		entries = new HashMap();
		handler = new Handler();
		// Handler() binds to the constructing thread's Looper, so the cache must be built on a
		// Looper thread; the first cleanup runs 300 ms later.
		handler.postDelayed(cleanupTask, 300);
	}

	/**
	 * Null keys return null; each found entry gets a hit, which is what keeps it past cleanup's
	 * 2.5-minute cut.
	 */
	public CacheEntry get(String key) {
		if (key == null) {
			return null;
		} else {
			CacheEntry entry = (CacheEntry) entries.get(key);
			if (entry != null) {
				entry.hit();
				return entry;
			} else {
				return null;
			}
		}
	}

	// Drops entries older than an hour and rarely hit ones older than 2.5
	// minutes; halves the hit count of the others.
	void cleanup() {
		ArrayList<String> keysToRemove = new ArrayList<String>();
		long currentTime = System.currentTimeMillis();
		Iterator iterator = entries.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry pairs = (Map.Entry) iterator.next();
			String key = (String) pairs.getKey();
			CacheEntry entry = (CacheEntry) pairs.getValue();
			// Example: an entry with 8 hits is halved to 4, 2, then 1 over three passes, and is
			// dropped on the next pass once older than 150,000 ms.
			float elapsed = currentTime - entry.timestamp;
			if (elapsed > 60 * 60 * 1000) {
				keysToRemove.add(key);
			} else if (entry.hits <= 1) {
				if (elapsed > 60 * 1000 * 2.5f) {
					keysToRemove.add(key);
				}
			} else {
				entry.hits /= 2;
			}
		}
		for (String key0 : keysToRemove) {
			entries.remove(key0);
		}
	}

	public void put(HashMap data, String key) {
		// The lookup through get counts as a hit; updating an existing key keeps its first
		// timestamp, so it still expires an hour after first insertion.
		CacheEntry entry = get(key);
		if (entry == null) {
			entry = new CacheEntry();
			entry.init(data, key);
			entries.put(key, entry);
		} else {
			entry.data = data;
		}
	}

	public HashMap getData(String key) {
		CacheEntry entry = get(key);
		if (entry != null) {
			return entry.data;
		} else {
			return null;
		}
	}

}
