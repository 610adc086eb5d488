/*
 * Main listing list as a fragment. It adds a large add button that opens the editor after a login
 * check, loads GetShtList pages with the common settings parameters, and files its cache under the
 * main listings key. The cache key is built from its region, keyword, status and price fields.
 */
package com.pelmedex.qiba.sht;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.view.MyListViewCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ShtListFragment 
				extends ShtListBaseFragment 
				implements ItemActionListener, MyListViewCallback{
        
    Region region;
    int statusFilter,minPrice,maxPrice;
    String keyword;
    
    ImageView addButton;
    
    void openEditor() {
    	if(ensureLogin()){
    		startActivity(new Intent(getActivity(),ShtEditActivity.class));
    	}
    }
    
    @Override
    public String getUrl() { 
	return CacheManager.mainShtsKey;
    }
    
    @Override
    public void onResponse(ApiMessage message) {
        super.onResponse(message);
    }

    @Override
    void loadPage(int offset){
        // Same as the base loadPage, apart from adding the common settings parameters before
        // sending.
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
        getCoreService().settings.addCommonParams(params);
        sendRequest("GetShtList", params, offset);
    }
    
    @Override
    public String getCacheKey() {
        StringBuffer sb = new StringBuffer();
        if(region!=null){
            sb.append(region.toString());
        }
        // A null keyword is written as the text null, so with every field at its default the key
        // is null00:0.
        sb.append(keyword);
        sb.append(String.valueOf(statusFilter));
        sb.append(String.valueOf(minPrice));
        sb.append(":");
        sb.append(String.valueOf(maxPrice));
        return sb.toString();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState){
		View view=super.onCreateView(inflater, container, savedInstanceState);
		//BigAddButton
		addButton=(ImageView)rootView.findViewById(R.id.imageView_big_add);
		addButton.setVisibility(View.VISIBLE);
		addButton.setOnClickListener(new ShtAddClickListener(this));
		// loadOrPrompt runs only once the adapter, list and button are in place.
		loadOrPrompt();
		return view;
	}
	
	
	@Override
    public void onResume(){
    	super.onResume();
    	playEntranceAnimation(addButton);
    }
}
