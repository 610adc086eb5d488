/*
 * Shares the list behaviour of the listing fragments. It inflates the list screen, attaches a
 * ShtListAdapter, pages results from the GetShtList request, and saves and restores them through
 * the cache. A pull refresh asks for offset 0 and a load-more asks for the current item count. The
 * response's offset then decides whether the list is replaced or extended. Subclasses such as
 * ShtListFragment override loadPage and supply getUrl and getCacheKey for their own parameters and
 * cache slot.
 */
package com.pelmedex.qiba.sht;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.NavHeaderFragment;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShtListBaseFragment 
		extends NavHeaderFragment 
		implements ItemActionListener, MyListViewCallback{	
	protected ShtListAdapter adapter;
	protected MyListView listView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState){
		View view=inflateLayout(inflater, container, savedInstanceState, R.layout.activity_sht);		
		// The adapter must exist before initListView, which hands it to the list.
		adapter=new ShtListAdapter(getActivity());
        adapter.actionListener=this;
        initListView();
        return view;
	}
	
	void initListView(){
		navHeader.setVisibility(View.GONE);
		listView=(MyListView)navBody.findViewById(R.id.mylistView1);
        listView.refreshListener=this;
        listView.showRefreshHeader();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ShtItemClickListener(this));
	}
	
	//ItemActionListener
	@Override
    public void onItemAction(BikeListAdapter adapter,String action,int index){
    }
	
	//MyListViewCallback
    @Override
    public void onRefresh(MyListView view){
    	// A pull-to-refresh reloads from offset 0 through loadFromServer.
    	loadFromServer();
    }
    @Override
    public void onLoadMore(MyListView view){
    	loadNextPage();
    }
    
    void loadNextPage(){
        // The next page starts at the current item count; with 20 rows loaded, this asks for
        // offset 20.
        loadPage(adapter.getItems().size());
    }
    
    void openDetail(int index){
    	ShtItem topic=(ShtItem)adapter.getItems().get(index);
        // Inaccessible rows do not open. The detail screen gets the adapter's own list and the
        // index through static fields set before it starts.
        if(topic.isAccessible()){
            ShtDetailActivity.pendingItems=adapter.getItems();
            ShtDetailActivity.pendingIndex=index;
            startActivityForResult(new Intent(getActivity(),ShtDetailActivity.class), 1);
        }
    }
    
    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);
        if("GetShtList".equals(message.functionName)){
            onPageResponse(message);
        }
    }
    
    void loadPage(int offset){
        // When checkBusy(true) returns true, no request is sent.
        if(checkBusy(true)){
            return;
        }
        showBlockingWaiting();

        JSONObject params = new JSONObject();
        try {
            params.put("offset",offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest("GetShtList", params, offset);
    }
    
    /**
     * applyPage runs first in both cases. On success saveToCache follows, and otherwise the base
     * handleRequestError takes the message.
     */
    void onPageResponse(ApiMessage message){
        applyPage(message);
        if(message.isSuccess()){
            saveToCache();
        }else{
            handleRequestError(message);
        }
    }    
    
    void applyPage(ApiMessage message){
    	// onFinished and onLoadComplete run before the success check, so they run for failed
    	// responses too.
    	onFinished();
        listView.onLoadComplete();
        if(message.isSuccess()){
            // resultData holds the offset the page was requested with; offset 0 replaces the list,
            // and any other offset appends.
            int offset=(Integer)message.resultData;
            if(offset==0){
                adapter.clear();
            }
            JSONArray array= message.responseParams.optJSONArray("items");
            for(int i=0;i<array.length();i++){
            	ShtItem item=ShtItem.fromJson((JSONObject)array.opt(i));
                // addItem drops ids already present and does not notify, so one
                // notifyDataSetChanged follows the loop.
                adapter.addItem(item);
            }
            listView.setFooterVisible(message.responseParams.optBoolean("has_more"));
            adapter.notifyDataSetChanged();
            if(offset==0)listView.scrollToTop();
        }
    }   

    @Override
    public void restoreFromCache() {
    	//get cached data
    	HashMap cache=getCoreService().cacheManager.getCache(getUrl(),getCacheKey());
        // A cache entry without _data restores as an empty list.
        ArrayList result=(ArrayList)cache.get("_data");
        if(result==null){
        	result=new ArrayList();
        }
    	adapter.setItems(result);
    	listView.setFooterVisible(BooleanMapUtils.getBoolean(cache,"_has_more"));
    	adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFromServer() {
        loadPage(0);
    }
    
    @Override
    public HashMap getParams() {
        HashMap map=super.getParams();
        // These are the keys restoreFromCache reads. _has_more is true while the list has a footer
        // view, and _data is a shallow copy, so later adapter changes do not alter the saved list.
        BooleanMapUtils.putBoolean(map,"_has_more",listView.footerView!=null);
        map.put("_data",adapter.getItems().clone());
        return map;
    }    
}
