/*
 * Lists the user's favorite bikes, with paging and caching from the base class. The edit icon
 * toggles select mode. A delete action on a row asks favoriteService to remove that bike. The
 * DeleteFavorite reply, which onCreate subscribes to, removes the bike from the adapter by id and
 * saves the cache again. GetFavoriteBikeList replies go to the shared page handler in the base
 * class.
 */
package com.pelmedex.qiba.bike;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BikeListActivity_favorite extends BikeListActivity_base {

	@Override
	public void onItemAction(BikeListAdapter sender, String action, int position) {
		if("delete".equals(action)){
			// No request is sent while checkNetwork(true) returns true.
			if(!checkNetwork(true)){
				showBlankWaiting();
				Bike bike = (Bike) adapter.getBikes().get(position);
				getCoreService().favoriteService.deleteFavorite("bike", bike.id);
			}
		}
	}
	
	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		if ("DeleteFavorite".equals(msg.functionName)) {
			onFinished();
			if (msg.isSuccess()) {
				Long id = (Long) msg.resultData;
				// Removes by id, not by the tapped position, then caches the list again.
				adapter.removeBike(id.longValue());
				saveToCache();
			} else {
				handleRequestError(msg);
			}
		}else if ("GetFavoriteBikeList".equals(msg.functionName)) {
			// handleResponse appends the page and saves the cache only on success.
			super.handleResponse(msg);
		}
	}
	
	@Override
	public String getUrl() {
		return CacheManager.favoriteBikesKey;
	}

	@Override
	void loadPage(int offset) {
		if(!checkNetwork(true)){
			showDefaultWaiting();
			JSONObject params = new JSONObject();
			try {
				params.put("offset", offset);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(params);
			// The offset passed as request data comes back to addPageItems as resultData.
			sendRequestWithData("GetFavoriteBikeList", params, offset);
		}
	}

	@Override
	public String getCacheKey() {
		return "";
	}
	
	@Override
	void setupTitle() {
		navHeader.setTitle("收藏的单车");
		
		navHeader.setRightImage(R.drawable.edit);
		// Each tap toggles the adapter's select mode.
		navHeader.setRightClickListener(new FavoriteEditClickListener(this));
	}

	@Override
	void setupContent() {
		super.setupContent();
		listView.showRefreshHeader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadOrPrompt runs after super.onCreate, so the list view and adapter already exist.
		loadOrPrompt();
		subscribe("DeleteFavorite");
	}
}
