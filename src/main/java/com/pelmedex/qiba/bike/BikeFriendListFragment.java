/*
 * Fragment form of the friends' bike list. loadPage sends GetFriendBikeList with the offset, and
 * asks for digest entries only when digestOnly is set. The matching reply goes to onPageResponse
 * in BikeListFragment, which appends the page and caches it under the friend bikes key. Loading or
 * the prompt starts as soon as the view is created.
 */
package com.pelmedex.qiba.bike;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeFriendListFragment extends BikeListFragment {
	public boolean digestOnly;
	
	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		if ("GetFriendBikeList".equals(msg.functionName)) {
			super.onPageResponse(msg);
		} 
	}
	
	@Override
	public String getUrl() {
		return CacheManager.friendBikesKey;
	}

	@Override
	void loadPage(int offset) {
		// No request is sent while checkBusy(true) returns true.
		if(!checkBusy(true)){
			showBlockingWaiting();
			JSONObject params = new JSONObject();
			try {
				params.put("offset", offset);
				if(digestOnly)
					params.put("digest", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(params);
			// The offset passed as request data is what addPageItems later reads from resultData.
			// Offset 0 clears the list first.
			sendRequest("GetFriendBikeList", params, offset);
		}
	}

	@Override
	public String getCacheKey() {
		return "";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		loadOrPrompt();
		return rootView;
	}
	
	@Override
	public void initListView() {
		super.initListView();
		// Runs after the base setup, so listView is already found.
		listView.showRefreshHeader();
	}
}
