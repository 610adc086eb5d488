/*
 * Runs one API call off the main thread. setRequest and handler must both be set before start. run
 * builds the body with buildEntity, which subclasses replace, and posts it through the core
 * service's shared client and context. It then fills the request's result fields and posts that
 * same ApiMessage to handler. Every outcome, success or failure, ends in one message to handler.
 */
package com.pelmedex.qiba.service;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

import com.pelmedex.qiba.util.CommonUtils;

/**
 * Sends one API request on its own thread as a deflated JSON body, reads the deflated JSON reply
 * into the message and posts it to handler with what=0. After cancel the reply is dropped.
 */
public class CompressedPostTask extends Thread {
	public Handler handler;
	ApiMessage request;
	HttpPost post;

	public void setRequest(ApiMessage request) {
		this.request = request;
	}

	public void cancel() {
		// Clearing the listener is what drops the reply; run still posts the message.
		request.listener = null;
		// post is read once into a local so the check and the abort see the same object; abort
		// only reaches a post that run has already created.
		HttpPost p = post;
		if (p != null) {
			p.abort();
		}
	}

	HttpEntity buildEntity() throws Exception {
		JSONObject body = new JSONObject();
		body.put("function", request.functionName);
		body.put("username", CommonUtils.nullToEmpty(request.username));
		body.put("password", CommonUtils.nullToEmpty(request.password));
		// A missing params object is sent as JSON null rather than left out.
		body.put("params", request.requestParams != null ? request.requestParams : JSONObject.NULL);
		return new ByteArrayEntity(CommonUtils.deflate(body.toString()));
	}

	@Override
	public void run() {
		try {
			post = new HttpPost(AppConfig.apiUrl);
			post.setEntity(buildEntity());
			BkCoreService core = BkCoreService.getInstance();
			HttpResponse response = core.httpClient.execute(post, core.httpContext);
			// The status is stored before the body is read, so the catch below can tell a failure
			// after a 200 from an earlier one.
			request.httpCode = response.getStatusLine().getStatusCode();
			InputStream in = response.getEntity().getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Reads until read returns 0 or -1, buffering the whole reply before it is inflated.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			JSONObject reply = new JSONObject(CommonUtils.inflateToString(out.toByteArray()));
			request.errorCode = reply.optInt("error_code");
			request.errorMessage = reply.optString("error_message");
			request.responseParams = reply.optJSONObject("params");
			// A reply without params still gets an empty object, so callers can use opt methods on
			// it without a null check.
			if (request.responseParams == null) {
				request.responseParams = new JSONObject();
			}
		} catch (Exception e) {
			// Only a failure after a 200 status, such as a bad deflate stream or bad JSON, sets
			// -1; other failures leave errorCode as it was.
			if (request.httpCode == 200) {
				request.errorCode = -1;
			}
			request.errorMessage = "网络连接失败";
		}
		Message m = new Message();
		m.what = 0;
		m.obj = request;
		handler.sendMessage(m);
	}
}
