/*
 * Lazily created single shared instance holding a raw item list; logMessage does nothing and
 * getLabel always returns an empty string.
 */
package com.pelmedex.qiba.util;

import java.util.ArrayList;

public class Registry {

	static Registry instance;
	public ArrayList items;

	Registry() {
		items = new ArrayList();
	}

	public static Registry getInstance() {
		if (instance == null) {
			instance = new Registry();
		}
		return instance;
	}

	public static void logMessage(String text) {
	}

	public String getLabel() {
		return "";
	}

}
