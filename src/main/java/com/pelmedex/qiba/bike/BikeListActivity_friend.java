/*
 * Activity form of the friends' bike list. loadPage sends GetFriendBikeList with the offset, and
 * the reply goes to the base class's handleResponse, which appends the page and caches it under
 * the friend bikes key. The title and the pull-to-refresh header are set during the base onCreate,
 * and loading starts right after it.
 */
package com.pelmedex.qiba.bike;

import android.os.Bundle;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeListActivity_friend extends BikeListActivity_base {

	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		if ("GetFriendBikeList".equals(msg.functionName)) {
			super.handleResponse(msg);
		} 
	}
	
	@Override
	public String getUrl() {
		return CacheManager.friendBikesKey;
	}

	@Override
	void loadPage(int offset) {
		if(!checkNetwork(true)){
			showDefaultWaiting();
			JSONObject params = new JSONObject();
			try {
				params.put("offset", offset);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(params);
			// The offset passed as request data comes back to addPageItems as resultData. Offset 0
			// clears the list.
			sendRequestWithData("GetFriendBikeList", params, offset);
		}
	}

	@Override
	public String getCacheKey() {
		return "";
	}
	
	@Override
	void setupTitle() {
		navHeader.setTitle("以车会友");
	}

	@Override
	void setupContent() {
		super.setupContent();
		listView.showRefreshHeader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loadOrPrompt();
	}
}
