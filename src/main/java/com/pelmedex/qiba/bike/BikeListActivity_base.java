/*
 * Activity base for paged bike lists shown in a MyListView. onCreate builds the adapter and wires
 * the list, then runs the setupTitle and setupContent hooks before attaching the adapter.
 * Pull-to-refresh loads offset 0, and load-more loads from the current item count. Subclasses send
 * their reply to handleResponse, which appends the page and saves the cache on success.
 */
package com.pelmedex.qiba.bike;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.BikeAdapter;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base for paged bike lists. Subclasses supply loadPage, getUrl and getCacheKey. This class
 * appends each page and restores the list saved by buildParams.
 */
public abstract class BikeListActivity_base extends NavHeaderActivity implements ItemActionListener, MyListViewCallback {
	MyListView listView;
	BikeAdapter adapter;

	/**
	 * Empty hooks for subclasses. onCreate calls setupTitle and setupContent after initListView,
	 * so listView is already set when they run.
	 */
	void setupTitle() {}
	void loadPage(int offset) {}

	void setupContent() {}
	
	void initListView() {
		listView = (MyListView)findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.setOnItemClickListener(new ListItemClickListener(this));
	}
	
	void loadNextPage(){
		// The next offset is the number of bikes already held. For example, with 20 bikes loaded
		// it asks for offset 20.
		loadPage(adapter.getBikes().size());
	}
	
	void openDetail(int index){
		// Only valid bikes open. The detail screen gets the adapter's live list and the index
		// through static fields, not the intent.
		if(((Bike) adapter.getBikes().get(index)).isValid()){
			Intent intent= new Intent(this, BikeDetailActivity.class);
			BikeDetailActivity.sharedList = adapter.getBikes();
			BikeDetailActivity.sharedIndex = index;
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_bike_list);
		
		adapter = new BikeAdapter(this);
		adapter.actionListener = this;

		initListView();
		setupTitle();
		setupContent();
		listView.setAdapter(adapter);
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
			// The footer, which drives load-more, shows only when the reply sets has_more.
			// buildParams later records whether the footer view exists.
			listView.setFooterVisible(msg.responseParams.optBoolean("has_more"));
			
			adapter.notifyDataSetChanged();
			return;
		}
		
		// On failure the list is left as it was.
		handleRequestError(msg);
	}
	
	@Override
	public void loadFromServer() {
		loadPage(0);
	}
	
	@Override
	public void restoreFromCache() {
		// Restores the list and footer state that buildParams saved. A missing "_data" gives an
		// empty list.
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
	
	void handleResponse(ApiMessage msg){
		addPageItems(msg);

		// addPageItems has already shown a failure.
		if(msg.isSuccess()){
			saveToCache();
		}
	}
	
	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
	}
	
	@Override
	public HashMap buildParams(){
		HashMap map = super.buildParams();
		// _has_more mirrors whether a footer view exists. The bike list is cloned so that later
		// adds and removes in the adapter don't change the saved list.
		BooleanMapUtils.putBoolean(map, "_has_more", listView.footerView!=null);
		map.put("_data", adapter.getBikes().clone());
		return map;
	}
}
