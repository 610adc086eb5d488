/*
 * Stores booleans as Boolean values in a raw HashMap and reads them back, with a missing key read
 * as false.
 */
package com.pelmedex.qiba.util;

import java.util.HashMap;

public class BooleanMapUtils {
	public static void putBoolean(HashMap map, String key, boolean value) {
		map.put(key, Boolean.valueOf(value));
	}

	public static boolean getBoolean(HashMap map, String key) {
		Object value = map.get(key);
		if (value != null) {
			return ((Boolean) value).booleanValue();
		} else {
			return false;
		}
	}
}
