/*
 * Shows the user's favorite listings with pull-to-refresh, paging through GetFavoriteShtList and
 * caching each good page under the favorite listings key. A row delete calls deleteFavorite on the
 * favorite service. The DeleteFavorite reply reaches onResponse only because onCreate subscribes
 * to it; it then removes the row by id and rewrites the cache snapshot. setupActions wires the
 * header edit button to toggle the adapter's select mode.
 */
package com.pelmedex.qiba.sht;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite listings. The header edit button shows the row delete buttons, and a delete removes
 * the favorite on the server before the row goes.
 */
public class ShtListActivity_favorite extends ShtListBaseActivity {

	@Override
	public void onItemAction(BikeListAdapter listAdapter, String action, int index){
		// The delete goes ahead when checkNetwork(true) returns false; loadPage uses the same test
		// and returns early when it is true.
		if("delete".equals(action) && !checkNetwork(true)){
			showDefaultWaiting();
			ShtItem item=(ShtItem)adapter.getItems().get(index);
			getCoreService().favoriteService.deleteFavorite("sht", item.id);
		}
	}

	@Override
	public void onResponse(ApiMessage message){
		super.onResponse(message);
		if("DeleteFavorite".equals(message.functionName)){
			onFinished();
			if(message.isSuccess()){
				// resultData is the Long id of the removed favorite.
				adapter.removeById((Long)message.resultData);
				// Rewriting the snapshot after the removal stops a later cache restore from
				// bringing the deleted favorite back.
				saveToCache();
			}else{
				handleRequestError(message);
			}
		}else if("GetFavoriteShtList".equals(message.functionName)){
			handleResponse(message);
		}
	}

	@Override
	public String getUrl(){
		return CacheManager.favoriteShtsKey;
	}

	@Override
	public String getCacheKey(){
		return "";
	}

	@Override
	void loadPage(int offset){
		if(checkNetwork(true)){
			return;
		}
		showDefaultWaiting();
		JSONObject params=new JSONObject();
		try{
			params.put("offset",offset);
		}catch(JSONException e){
			e.printStackTrace();
		}
		getCoreService().settings.addCommonParams(params);
		// The offset is passed as resultData, so applyPage can tell a first page (replace) from a
		// later one (append).
		sendRequestWithData("GetFavoriteShtList", params, offset);
	}

	@Override
	void setupActions(){
		navHeader.setTitle("收藏的跳蚤");
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new ShtFavoriteEditClickListener(this));
	}

	@Override
	void setupExtras(){
		listView.showRefreshHeader();
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// DeleteFavorite replies come from the favorite service through the dispatcher.
		subscribe("DeleteFavorite");
		loadOrPrompt();
	}
}
