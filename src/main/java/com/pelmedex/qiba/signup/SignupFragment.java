/*
 * Main signup list as a fragment, with its nav header hidden. onCreateView builds the adapter and
 * list, wires refresh, load-more and row taps, then calls loadOrPrompt. Each page is requested
 * through GetSignupList with the offset as resultData. onResponse applies the page and on success
 * saves a snapshot, which getParams fills with a copy of the items and the footer state.
 * restoreFromCache reads that snapshot back from the main signups cache key.
 */
package com.pelmedex.qiba.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderFragment;
import com.pelmedex.qiba.bike.BikeListAdapter;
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
 * Fragment form of the main signup list, shown as the events tab of the feed. It shares the main
 * list's cache.
 */
public class SignupFragment extends NavHeaderFragment
		implements ItemActionListener, MyListViewCallback {
	SignupAdapter adapter;
	MyListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		View view=inflateLayout(inflater, container, savedInstanceState, R.layout.activity_signup);
		navHeader.setVisibility(View.GONE);
		adapter=new SignupAdapter(getActivity());
		adapter.actionListener=this;
		listView=(MyListView)navBody.findViewById(R.id.mylistView1);
		listView.refreshListener=this;
		listView.showRefreshHeader();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SignupFragmentItemClickListener(this));
		loadOrPrompt();
		return view;
	}

	@Override
	public void onItemAction(BikeListAdapter listAdapter, String action, int index){
	}

	@Override
	public void onRefresh(MyListView view){
		loadFromServer();
	}

	@Override
	public void onLoadMore(MyListView view){
		// The offset is the number of rows held, so after 20 rows the next request starts at 20;
		// add skips ids that appear again.
		loadPage(adapter.getItems().size());
	}

	void openDetail(int index){
		// Rows that are invalidated or lack a valid organiser do not open.
		if(((Signup)adapter.getItems().get(index)).isOpen()){
			// The detail screen receives the adapter's own list and copies it before paging; the
			// Signup objects stay shared.
			SignupDetailActivity.pendingSignups=adapter.getItems();
			SignupDetailActivity.pendingIndex=index;
			startActivityForResult(new Intent(getActivity(),SignupDetailActivity.class), 1);
		}
	}

	/**
	 * Join and leave in the detail screen change the counts, so the rows are redrawn.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request code 1 matches the one openDetail uses, so only a return from the detail screen
		// redraws the rows.
		if(requestCode==1){
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	void loadPage(int offset){
		// A true checkBusy(true) ends the call before the waiting view or any request.
		if(checkBusy(true)){
			return;
		}
		showBlockingWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("offset",offset);
		}catch(JSONException e){
			e.printStackTrace();
		}
		getCoreService().settings.addCommonParams(params);
		sendRequest("GetSignupList", params, offset);
	}

	@Override
	public void onResponse(ApiMessage message){
		super.onResponse(message);
		if("GetSignupList".equals(message.functionName)){
			applyPage(message);
			if(message.isSuccess()){
				saveToCache();
			}else{
				handleRequestError(message);
			}
		}
	}

	/**
	 * resultData carries the request offset. Offset 0 replaces the list and scrolls to the top.
	 */
	void applyPage(ApiMessage message){
		onFinished();
		listView.onLoadComplete();
		if(message.isSuccess()){
			int offset=(Integer)message.resultData;
			// clear does not notify; the single notify after the loop redraws the replaced list
			// once.
			if(offset==0){
				adapter.clear();
			}
			JSONArray array=message.responseParams.optJSONArray("items");
			for(int i=0;i<array.length();i++){
				adapter.add(Signup.fromJson((JSONObject)array.opt(i)));
			}
			listView.setFooterVisible(message.responseParams.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
			if(offset==0)listView.scrollToTop();
		}
	}

	@Override
	public String getUrl(){
		return CacheManager.mainSignupsKey;
	}

	@Override
	public String getCacheKey(){
		return "";
	}

	@Override
	public void restoreFromCache(){
		HashMap cache=getCoreService().cacheManager.getCache(getUrl(),getCacheKey());
		ArrayList result=(ArrayList)cache.get("_data");
		// setItems notifies the adapter itself, so restoring needs no separate notify.
		adapter.setItems(result!=null?result:new ArrayList());
		listView.setFooterVisible(BooleanMapUtils.getBoolean(cache,"_has_more"));
	}

	@Override
	public void loadFromServer(){
		loadPage(0);
	}

	@Override
	public HashMap getParams(){
		HashMap map=super.getParams();
		// A non-null footerView is stored as "more pages remain" and restored as the footer's
		// visibility.
		BooleanMapUtils.putBoolean(map,"_has_more",listView.footerView!=null);
		// ArrayList.clone is shallow: the snapshot gets its own list, but it shares the Signup
		// objects.
		map.put("_data",adapter.getItems().clone());
		return map;
	}
}
