/*
 * Splits trimmed, lowercased URLs at '?' into the part before it and a map of query parameters, so
 * every returned key and value is lowercase.
 */
package com.pelmedex.qiba.util;

import java.util.HashMap;
import java.util.Map;

public class UrlUtils {

	public static String stripQuery(String url) {
		String lowercase = url.trim().toLowerCase();
		String[] parts = lowercase.split("[?]");
		String result;
		// Blank input gives an empty string; otherwise everything before the first '?'.
		if (lowercase.length() > 0 && parts.length >= 1 && parts[0] != null) {
			result = parts[0];
		} else {
			result = "";
		}
		return result;
	}

	public static Map parseQuery(String url) {
		HashMap result = new HashMap();
		String query = extractQuery(url);
		if (query != null) {
			// Example: a=1&b&c=2=3 gives a mapped to 1, b to an empty value and c to 2; empty
			// segments are skipped.
			String[] parts = query.split("[&]");
			for (String part : parts) {
				String[] pair = part.split("[=]");
				if (pair.length > 1) {
					result.put(pair[0], pair[1]);
				} else if (!pair[0].equals("")) {
					result.put(pair[0], "");
				}
			}
		}
		return result;
	}

	private static String extractQuery(String url) {
		String lowercase = url.trim().toLowerCase();
		String[] parts = lowercase.split("[?]");
		String result;
		// Only the text between the first and second '?' is returned; a URL with no '?', or
		// nothing after it, gives null.
		if (lowercase.length() > 1 && parts.length > 1 && parts[1] != null) {
			result = parts[1];
		} else {
			result = null;
		}
		return result;
	}

}
