/*
 * Lists one user's signups in two header tabs, both through GetSignupList: tab 0 sends user_id and
 * tab 1 sends member_id. The selected header index picks both the request parameter and the cache
 * url, and the user id is the cache key, so each tab and user pair has its own cache entry. user
 * is read from the static pendingUser before super.onCreate runs.
 */
package com.pelmedex.qiba.signup;

import android.os.Bundle;

import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One user's events: tab 0 those the user organises, tab 1 those the user has joined. Each tab
 * keeps its own cache, keyed by the user id.
 */
public class SignupListActivity_user extends SignupListActivityBase {
	/**
	 * Static handoff, taken in onCreate and kept for a recreated screen.
	 */
	public static User pendingUser;
	User user;

	@Override
	public String getUrl(){
		// Any index other than 0 falls through to the joined-events key.
		if(navHeader.getSelectedIndex()==0){
			return CacheManager.userMasterSignupsKey;
		}
		return CacheManager.userSlaveSignupsKey;
	}

	@Override
	public String getCacheKey(){
		return String.valueOf(user.id);
	}

	@Override
	void onCount(int offset){
		if(checkNetwork(true)){
			return;
		}
		showDefaultWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("offset",offset);
			// The same index test as getUrl, so the request and its cache entry always belong to
			// the same tab.
			if(navHeader.getSelectedIndex()==0){
				params.put("user_id",user.id);
			}else{
				params.put("member_id",user.id);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		getCoreService().settings.addCommonParams(params);
		sendRequestWithData("GetSignupList", params, offset);
	}

	@Override
	public void onResponse(ApiMessage msg){
		super.onResponse(msg);
		if("GetSignupList".equals(msg.functionName)){
			onPageResponse(msg);
		}
	}

	/**
	 * Choosing a tab reloads through loadOrPrompt.
	 */
	@Override
	void initAdapter(){
		if(getCoreService().isCurrentAccount(user)){
			navHeader.showHeadersWithSub("我发起的","我参加的");
		}else{
			navHeader.showHeadersWithSub("ta发起的","ta参加的");
		}
		navHeader.setSelectedIndex(0);
		navHeader.listener=this;
	}

	@Override
	void onDataReady(){
		loadOrPrompt();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		// Kept in pendingUser, so a recreated screen finds it again; every launch sets it.
		user=pendingUser;
		// user is already set at this point, so any of this class's overrides that the base
		// onCreate reaches can read it.
		super.onCreate(savedInstanceState);
	}
}
