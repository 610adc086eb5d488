package com.pelmedex.qiba.bike;

import android.os.Bundle;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeListActivity_user extends BikeListActivity_base {
	/**
	 * The caller sets this before starting the activity. onCreate takes it and keeps it.
	 */
	public static User pendingUser;
	User user;

	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		if ("GetUserBikeList".equals(msg.functionName)) {
			super.handleResponse(msg);
		} 
	}
	
	@Override
	public String getUrl() {
		return CacheManager.userBikesKey;
	}

	@Override
	void loadPage(int offset) {
		if(!checkNetwork(true)){
			showDefaultWaiting();
			JSONObject params = new JSONObject();
			try {
				params.put("user_id", user.id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(params);
			sendRequestWithData("GetUserBikeList", params, 0);
		}
	}

	@Override
	public String getCacheKey() {
		// One cache entry per user id keeps different users' lists apart.
		return String.valueOf(user.id);
	}
	
	@Override
	void setupTitle() {
		navHeader.setTitle("ta的车库");
		listView.showRefreshHeader();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Taken before super.onCreate so every later hook sees it. It is kept, so a recreated
		// screen finds it again; every launch sets it.
		user = pendingUser;
		
		super.onCreate(savedInstanceState);
		loadOrPrompt();
	}
}
