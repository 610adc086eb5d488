/*
 * Persistent queue of ShareInfo items sent one at a time, oldest first, as "SubmitShare" requests.
 * enqueue appends an item, rewrites share_pending.json with the whole queue, and tries to submit.
 * A reply that succeeds, or an HTTP 200 reply with error -401, removes the item, deletes its image
 * or voice temp file, and submits the next item. Any other reply leaves the item at the head, to
 * be retried through onNetworkReady or resumeIfOnline.
 */
package com.pelmedex.qiba.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelmedex.qiba.share.ShareInfo;
import com.pelmedex.qiba.util.CommonUtils;

public class SharePendingQueue extends BaseService {

	/**
	 * Raw list of ShareInfo in submission order; index 0 is the item submitted next or now in
	 * flight.
	 */
	ArrayList pending;

	public SharePendingQueue() {
		pending = new ArrayList();
	}
	
	public void enqueue(ShareInfo info) {
		pending.add(info);
		saveCache();
		trySubmit();
	}

	/**
	 * resultData is the ShareInfo that submitFirst passed with the request. The result is
	 * dispatched in every case, including the retry case.
	 */
	void onSubmitResult(ApiMessage apiMessage) {
		ShareInfo shareInfo = (ShareInfo)apiMessage.resultData;
		if (apiMessage.isSuccess()) {
			// On success, the temp file is kept when the item is flagged.
			if (!shareInfo.flagged) {
				String tempPath = null;
				if ("image".equals(shareInfo.contentType)) {
					tempPath = shareInfo.content;
				}
				if ("voice".equals(shareInfo.contentType)) {
					tempPath = shareInfo.content;
				}
				if (!CommonUtils.isEmpty(tempPath)) {
					CommonUtils.deletePath(tempPath);
				}
			}
			pending.remove(shareInfo);
			saveCache();
			trySubmit();
		} else if (apiMessage.httpCode == 200) {
			// This error drops the item and its temp file whatever its flagged state, so the queue
			// keeps moving.
			if (apiMessage.errorCode == -401) {
				String tempPath = null;
				if ("image".equals(shareInfo.contentType)) {
					tempPath = shareInfo.content;
				}
				if ("voice".equals(shareInfo.contentType)) {
					tempPath = shareInfo.content;
				}
				if (!CommonUtils.isEmpty(tempPath)) {
					CommonUtils.deletePath(tempPath);
				}
				pending.remove(shareInfo);
				saveCache();
				trySubmit();
			}
		}
		dispatchResult(apiMessage);
	}
	
	public void trySubmit(){
		// Keeps at most one request in flight, and only submits when settings allows sharing.
		if (!isRequestRunning() && pending.size() > 0 && getService().settings.canShare()){
			submitFirst();
		}
	}
	
	/**
	 * Expects a non-empty queue, which trySubmit checks. The content is sent as a file path only
	 * for image and voice types.
	 */
	public void submitFirst() {
		ShareInfo sharePendingItem = (ShareInfo)this.pending.get(0);
		JSONObject jobj = sharePendingItem.toJson();
		if (CommonUtils.isEmpty(sharePendingItem.contentType)){
			sendRequestWithType("SubmitShare", null, jobj, sharePendingItem);
		} else {
			String tempPath = null;
			if ("image".equals(sharePendingItem.contentType)){
				tempPath = sharePendingItem.content;
			}
			if ("voice".equals(sharePendingItem.contentType)) {
				tempPath = sharePendingItem.content;
			}
			sendRequestWithType("SubmitShare", tempPath, jobj, sharePendingItem);
		}
	}
	
	public void onNetworkReady(NetworkMonitor networkMonitor) {
		if (networkMonitor.isNetworkAvailable() && getService().isReady()){
			trySubmit();
		}
	}
	
	@Override
	public void saveCache() {
		JSONArray arr = new JSONArray();
		ArrayList tmpPendingArray = pending;
		int i = 0;
		int n = tmpPendingArray.size();
		for (; i < n; i++){
			ShareInfo pendingItem = (ShareInfo) tmpPendingArray.get(i);
			JSONObject jobj = pendingItem.toJson();
			arr.put(jobj);
		}
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("items", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The full queue is rewritten on every change.
		CommonUtils.saveJson(jobj, CommonUtils.buildSecondaryPath("share_pending.json"));
	}
	
	@Override
	public void onResponse(ApiMessage apiMessage) {
		super.onResponse(apiMessage);
		if ("SubmitShare".equals(apiMessage.functionName)) {
			onSubmitResult(apiMessage);
		}
	}
	
	public boolean isEmpty(){
		return pending.size() == 0;
	}

	@Override
	public void loadCache() {
		// Cleared first, so a missing file or one without "items" yields an empty queue.
		pending.clear();
		String path = CommonUtils.buildSecondaryPath("share_pending.json");
		JSONObject jobj = CommonUtils.loadJson(path);
		if (jobj != null){
			JSONArray jarr = jobj.optJSONArray("items");
			if (jarr != null){
				for (int i=0; i < jarr.length(); i++){
					JSONObject sjobj = jarr.optJSONObject(i);
					ShareInfo item = ShareInfo.fromJson(sjobj);
					pending.add(item);
				}
			}
		}
	}
	
	public void resumeIfOnline(){
		if (getService().settings.isBackgroundNetAllowed()){
			trySubmit();
		}
	}
}
