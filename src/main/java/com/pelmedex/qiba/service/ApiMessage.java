/*
 * isSuccess needs all three conditions: HTTP 200, errorCode 0 and a non-null responseParams. For
 * example, httpCode 200 with errorCode 3 is a failure that has an HTTP response, so
 * BaseMapActivity.handleRequestResult shows errorMessage in a dialog.
 */
package com.pelmedex.qiba.service;

import org.json.JSONObject;

/**
 * One API call and its reply. The sender fills the request part; CompressedPostTask or
 * MultipartSubmitTask fills httpCode, errorCode, errorMessage and responseParams.
 */
public class ApiMessage {
	public String functionName;
	public JSONObject requestParams;
	public String filePath;
	public String username;
	public String password;
	public Object resultData;
	public ResultListener listener;

	public JSONObject responseParams;
	// 0 means no HTTP reply arrived.
	public int httpCode;
	public int errorCode;
	public String errorMessage;

	public boolean isSuccess() {
		return httpCode == 200 && errorCode == 0 && responseParams != null;
	}

	public boolean hasHttpResponse() {
		return httpCode != 0;
	}
}
