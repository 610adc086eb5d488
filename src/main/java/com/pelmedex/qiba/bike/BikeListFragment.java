/*
 * Fragment base for paged bike lists. It mirrors the activity base but inflates into navBody and
 * hides its nav header. onCreateView builds the adapter and the list. Pull-to-refresh loads offset
 * 0, and load-more loads from the current count. Subclasses route their reply to onPageResponse,
 * which appends the page through addPageItems and saves the cache on success. getParams supplies
 * the list and footer state that restoreFromCache reads back.
 */
package com.pelmedex.qiba.bike;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.BikeAdapter;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderFragment;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BikeListFragment extends NavHeaderFragment implements ItemActionListener, MyListViewCallback {
	MyListView listView;
	BikeAdapter adapter;

	/**
	 * Empty by default. Subclasses send the request for the given offset.
	 */
	void loadPage(int offset) {}
	
	void initListView() {
		// The list is looked up inside navBody, so inflateLayout must run first, as it does in
		// onCreateView.
		listView = (MyListView)navBody.findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.setOnItemClickListener(new FragmentItemClickListener(this));
	}
	
	void loadNextPage(){
		// The offset is the number of bikes already held. For example, with 30 loaded it asks for
		// offset 30.
		loadPage(adapter.getBikes().size());
	}
	
	void openDetail(int index){
		// Only valid bikes open. The detail screen gets the adapter's live list and the index
		// through static fields.
		if(((Bike) adapter.getBikes().get(index)).isValid()){
			Intent intent= new Intent(getActivity(), BikeDetailActivity.class);
			BikeDetailActivity.sharedList = adapter.getBikes();
			BikeDetailActivity.sharedIndex = index;
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflateLayout(inflater, container, savedInstanceState, R.layout.activity_user_bike_list);
		
		adapter = new BikeAdapter(getActivity());
		adapter.actionListener = this;

		initListView();

		// The adapter is attached only after initListView has found the list.
		listView.setAdapter(adapter);

		navHeader.setVisibility(View.GONE);
		return rootView;
	}
		
	public void addPageItems(ApiMessage msg){
		onFinished();
		listView.onLoadComplete();

		if(msg.isSuccess()){
			// resultData carries the requested offset; offset 0 starts a fresh list
			int page = (Integer)msg.resultData;
			if(page==0)
				adapter.clearBikes();
			JSONArray arr = msg.responseParams.optJSONArray("items");
			for(int i=0; i<arr.length(); i++){
				JSONObject obj = arr.optJSONObject(i);
				Bike bike = Bike.fromJson(obj);
				adapter.addBike(bike);
			}
			// has_more controls the footer, and getParams later saves the footer state as
			// _has_more.
			listView.setFooterVisible(msg.responseParams.optBoolean("has_more"));
			
			adapter.notifyDataSetChanged();
			return;
		}
		
		// Failed replies go to the inherited handleRequestError.
		handleRequestError(msg);
	}
	

	@Override
	public void restoreFromCache() {
		HashMap map = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
		
		// A cache without _data restores an empty list.
		ArrayList<Bike> bikes = (ArrayList)map.get("_data");
		if(bikes==null)
			bikes = new ArrayList();
		
		adapter.setBikes(bikes);
		listView.setFooterVisible(BooleanMapUtils.getBoolean(map, "_has_more"));
		adapter.notifyDataSetChanged();
		// A restored list always starts at the top.
		listView.scrollToTop();
	}
	
	@Override
	public void loadFromServer() {
		loadPage(0);
	}

	@Override
	public void onRefresh(MyListView listView) {
		loadFromServer();
	}

	@Override
	public void onLoadMore(MyListView listView) {
		loadNextPage();
	}

	@Override
	public void onItemAction(BikeListAdapter sender, String action, int position){
		//do nothing
	}
	
	/**
	 * Appends the page first, then calls saveToCache only on success.
	 */
	void onPageResponse(ApiMessage msg){
		// addPageItems runs first, so the list is updated before saveToCache reads it through
		// getParams.
		addPageItems(msg);

		if(msg.isSuccess()){
			saveToCache();
		}else{
			handleRequestError(msg);
		}
	}
	
	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
	}
	
	@Override
	public HashMap getParams(){
		HashMap map = super.getParams();
		// _has_more mirrors whether a footer view exists. The list is cloned so that later adds
		// and removes in the adapter don't change the saved copy.
		BooleanMapUtils.putBoolean(map, "_has_more", listView.footerView!=null);
		map.put("_data", adapter.getBikes().clone());
		return map;
	}
	
}
