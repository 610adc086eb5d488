/*
 * Pages the members of one signup. loadPage sends GetSignupMemberList with the signup id and an
 * offset, and onResponse hands the reply to onPageLoaded, which replaces or appends users and then
 * saves the cache. MyListView's refresh and load-more map to offset 0 and the current user count.
 * buildParams and restoreFromCache write and read the user list and the has-more flag under _data
 * and _has_more, keyed by the signup id.
 */
package com.pelmedex.qiba.signup;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.UserAdapter;
import com.pelmedex.qiba.base.NavHeaderActivity;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The people who joined one signup, paged; a tap opens the member's home.
 */
public class SignupMemberListActivity extends NavHeaderActivity implements MyListViewCallback {
	/**
	 * Static handoff, taken and cleared in onCreate.
	 */
	public static Signup pendingSignup;
	Signup signup;
	UserAdapter adapter;
	MyListView listView;

	void openMemberDetail(int index){
		// Casts the entry at index in the adapter's user list to User before opening that user's
		// home.
		openUserHome((User)adapter.getUsers().get(index));
	}

	void loadPage(int offset){
		if(checkNetwork(true)){
			return;
		}
		showDefaultWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("_id",signup.id);
			params.put("offset",offset);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// The offset is passed as the request's extra data and comes back as msg.resultData, which
		// onPageLoaded reads.
		sendRequestWithData("GetSignupMemberList", params, offset);
	}

	/**
	 * resultData carries the request offset; offset 0 replaces the list.
	 */
	void onPageLoaded(ApiMessage msg){
		onFinished();
		// This runs on success and on failure alike, so the list always leaves its refreshing or
		// loading state.
		listView.onLoadComplete();
		if(msg.isSuccess()){
			int offset=(Integer)msg.resultData;
			// Example: with 20 users shown, load-more sends offset 20, the list is kept and new
			// users are appended; a refresh sends 0 and the adapter is cleared first.
			if(offset==0){
				adapter.clear();
			}
			JSONArray users=msg.responseParams.optJSONArray("users");
			for(int i=0;i<users.length();i++){
				adapter.getUsers().add(User.fromJson((JSONObject)users.opt(i)));
			}
			// The footer, and with it load-more, stays shown only while the reply's has_more is
			// true; a missing key reads as false.
			listView.setFooterVisible(msg.responseParams.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
			saveToCache();
		}else{
			handleRequestError(msg);
		}
	}

	@Override
	public void onResponse(ApiMessage msg){
		super.onResponse(msg);
		if("GetSignupMemberList".equals(msg.functionName)){
			onPageLoaded(msg);
		}
	}

	@Override
	public void onRefresh(MyListView view){
		loadPage(0);
	}

	@Override
	public void onLoadMore(MyListView view){
		loadPage(adapter.getUsers().size());
	}

	@Override
	public String getUrl(){
		return CacheManager.signupMembersKey;
	}

	@Override
	public String getCacheKey(){
		return String.valueOf(signup.id);
	}

	@Override
	public void restoreFromCache(){
		HashMap map=getCoreService().cacheManager.getCache(getUrl(),getCacheKey());
		ArrayList users=(ArrayList)map.get("_data");
		// A cache without _data gives an empty list, so the adapter is never handed null.
		adapter.setUsers(users!=null?users:new ArrayList());
		listView.setFooterVisible(BooleanMapUtils.getBoolean(map,"_has_more"));
	}

	@Override
	public void loadFromServer(){
		loadPage(0);
	}

	@Override
	public HashMap buildParams(){
		HashMap map=super.buildParams();
		// Stores whether listView.footerView is set as the has-more flag that restoreFromCache
		// later passes to setFooterVisible.
		BooleanMapUtils.putBoolean(map,"_has_more",listView.footerView!=null);
		// clone copies the list but not the users in it, so later adds or clears on the adapter
		// leave the stored list as it was.
		map.put("_data",adapter.getUsers().clone());
		return map;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		signup=pendingSignup;
		pendingSignup=null;
		setContentLayout(R.layout.activity_signup_member);
		navHeader.setTitle("报名者");
		adapter=new UserAdapter(this);
		listView=(MyListView)findViewById(R.id.mylistView1);
		listView.refreshListener=this;
		listView.showRefreshHeader();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SignupMemberItemClickListener(this));
		// Runs last, after signup, adapter and listView are set, because restoreFromCache and the
		// page requests read them.
		loadOrPrompt();
	}
}
