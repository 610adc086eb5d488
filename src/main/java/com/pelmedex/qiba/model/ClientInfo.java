/*
 * Describes this Android client for requests. The constructor fills fixed values plus the OS
 * release, and toJson serializes them. typeName maps a numeric client type to a display label.
 */
package com.pelmedex.qiba.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfo {

	public String version, model, os, osVersion;
	public int clientType;
	
	public ClientInfo(String appVersion) {
		version = appVersion;
		model = "aPhone";
		clientType = 10;
		os = "android";
		osVersion = Build.VERSION.RELEASE;
	}
	
	public static String typeName(int type) {
		String s = "";
		// Unknown codes fall to the default label; 10, the value the constructor sets, maps to the
		// Android phone label.
		switch (type) {
		case 1: s = "iPhone"; break;
		case 2: s = "iPad"; break;
		case 3: s = "iTouch"; break;
		case 4: s = "iSimulator"; break;
		case 10: s = "安卓手机"; break;
		case 11: s = "安卓Pad"; break;
		case 20: s = "WP"; break;
		case 21: s = "WinPad"; break;
		case 100: s = "Browser"; break;
		default: s = "神秘设备"; break;		
		}
		return s;
	}
	
	/**
	 * clientType is not written; only the four string fields are sent.
	 */
	public JSONObject toJson() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("client_version", version);
			jobj.put("client_model", model);
			jobj.put("client_os", os);
			jobj.put("client_os_ver", osVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}
