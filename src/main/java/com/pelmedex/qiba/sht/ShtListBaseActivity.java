/*
 * Base for the listing screens. onCreate builds a ShtListAdapter and the MyListView, lets
 * subclasses set the header and extras, then attaches the adapter and a row-tap listener that
 * opens details. Refresh asks loadPage for offset 0 and load-more asks for the current item count.
 * The subclass's reply goes to handleResponse, which applies the page and then saves a snapshot.
 * buildParams puts the items and the footer state into that snapshot under _data and _has_more,
 * and restoreFromCache reads the same two keys back.
 */
package com.pelmedex.qiba.sht;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderActivity;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity form of ShtListBaseFragment: paging, the cache snapshot and opening details, shared by
 * the listing screens. Subclasses send the page request in loadPage.
 */
public abstract class ShtListBaseActivity 
		extends NavHeaderActivity 
		implements ItemActionListener, MyListViewCallback{
	protected ShtListAdapter adapter;
	protected MyListView listView;

	abstract void loadPage(int offset);

	/**
	 * Sets the title.
	 */
	void setupActions(){
	}

	/**
	 * Runs before the adapter is attached, so a header view can still be added here.
	 */
	void setupExtras(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sht);
		adapter=new ShtListAdapter(this);
		adapter.actionListener=this;
		listView=(MyListView)findViewById(R.id.mylistView1);
		listView.refreshListener=this;
		setupActions();
		setupExtras();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShtListItemClickListener(this));
	}

	//ItemActionListener
	@Override
	public void onItemAction(BikeListAdapter adapter,String action,int index){
	}

	//MyListViewCallback
	@Override
	public void onRefresh(MyListView view){
		loadFromServer();
	}

	@Override
	public void onLoadMore(MyListView view){
		// The item count is the next offset: with 20 rows loaded, the request asks for rows from
		// offset 20.
		loadPage(adapter.getItems().size());
	}

	/**
	 * Hands the whole list and the index to the detail screen through static fields. Only
	 * accessible items open.
	 */
	void openDetail(int index){
		ShtItem topic=(ShtItem)adapter.getItems().get(index);
		if(topic.isAccessible()){
			ShtDetailActivity.pendingItems=adapter.getItems();
			ShtDetailActivity.pendingIndex=index;
			startActivityForResult(new Intent(this,ShtDetailActivity.class), 1);
		}
	}

	/**
	 * applyPage runs first in both cases. On success saveToCache stores the list in the cache.
	 */
	void handleResponse(ApiMessage message){
		applyPage(message);
		if(message.isSuccess()){
			saveToCache();
		}else{
			handleRequestError(message);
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
			if(offset==0){
				adapter.clear();
			}
			JSONArray array=message.responseParams.optJSONArray("items");
			for(int i=0;i<array.length();i++){
				adapter.addItem(ShtItem.fromJson((JSONObject)array.opt(i)));
			}
			listView.setFooterVisible(message.responseParams.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
			if(offset==0)listView.scrollToTop();
		}
	}

	@Override
	public void restoreFromCache(){
		HashMap cache=getCoreService().cacheManager.getCache(getUrl(),getCacheKey());
		ArrayList result=(ArrayList)cache.get("_data");
		// A cache without a _data entry gives an empty list, so the adapter never receives null.
		if(result==null){
			result=new ArrayList();
		}
		adapter.setItems(result);
		listView.setFooterVisible(BooleanMapUtils.getBoolean(cache,"_has_more"));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void loadFromServer(){
		loadPage(0);
	}

	@Override
	public HashMap buildParams(){
		HashMap map=super.buildParams();
		// A non-null footerView is stored as "more pages remain" and restored as the footer's
		// visibility.
		BooleanMapUtils.putBoolean(map,"_has_more",listView.footerView!=null);
		map.put("_data",adapter.getItems().clone());
		return map;
	}
}
