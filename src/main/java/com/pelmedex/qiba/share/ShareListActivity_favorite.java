/*
 * Share list of the account's favorites, paged from the server with GetFavoriteShareList requests
 * carrying an offset and the settings' common parameters. A "delete" item action asks the favorite
 * service to drop the share at that position, and a successful DeleteFavorite reply removes that
 * id from the adapter and loads more; a failed one goes to handleRequestError.
 */
package com.pelmedex.qiba.share;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareListActivity_favorite extends ShareListActivity {

    @Override
    public void onItemAction(BikeListAdapter adapter, String action, int position) {
        // "delete" asks the server to drop the favorite at that position. The list itself
        // changes only when a DeleteFavorite reply carries the removed id.
        if ("delete".equals(action)) {
        	if (!this.checkNetwork(true)) {
	        	this.showBlankWaiting();
        		ShareItem item = this.adapter.getItems().get(position);
        		this.getCoreService().favoriteService.deleteFavorite("share", item.id);
        	}
        }
    }	

    @Override
    public void onResponse(ApiMessage m) {
        super.onResponse(m);
        if ("DeleteFavorite".equals(m.functionName)) {
        	this.onFinished();
        	if (m.isSuccess()) {         	
        		// resultData holds the removed id as a Long; removing by id rather than by
        		// position finds the item even if the list changed while waiting.
        		Long id = (Long) m.resultData;
        		adapter.removeById(id);
        		loadMore();
        	}
        	else {
        		handleRequestError(m);
        	}
        }
        else if ("GetFavoriteShareList".equals(m.functionName)) {
        	this.handleResult(m);
        }
    }
    
    @Override
    public String getUrl() {
    	return CacheManager.favoriteSharesKey;
    }
    
    @Override
    void loadPage(int offset) {
        if (!this.checkNetwork(true)) {
        	this.showDefaultWaiting();
        	JSONObject j = new JSONObject();
            try {
                j.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        	this.getCoreService().settings.addCommonParams(j);
            this.sendRequestWithData("GetFavoriteShareList", j, offset);
        }
    }

    @Override
    public String getCacheKey() {
    	return "";
    }
    
	@Override
	void initData() {
		navHeader.setTitle("分享列表");
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new FavoriteEditClickListener(this));
	}

	@Override
	void initHeader() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadOrPrompt();
		// Subscribes to DeleteFavorite replies so onResponse receives them.
		subscribe("DeleteFavorite");
	}    
}
