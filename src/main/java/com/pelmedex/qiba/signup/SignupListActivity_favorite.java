/*
 * Lists favorite signups through the shared SignupListActivityBase paging, sending
 * GetFavoriteSignupList pages and routing replies by functionName in onResponse. Row deletes go
 * out through the favorite service rather than sendRequestWithData. The DeleteFavorite reply,
 * subscribed in onDataReady, removes the row from the adapter by id and rewrites the cache.
 */
package com.pelmedex.qiba.signup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite events. The header edit button shows the row delete buttons, and a delete removes the
 * favorite on the server before the row goes.
 */
public class SignupListActivity_favorite extends SignupListActivityBase {

	@Override
	public void onItemAction(BikeListAdapter listAdapter, String command, int position){
		// checkNetwork(true) returns true when no request may go out, as the early return in
		// onCount shows, so the delete runs only when it returns false; position indexes
		// adapter.getItems().
		if("delete".equals(command) && !checkNetwork(true)){
			showDefaultWaiting();
			Signup signup=(Signup)adapter.getItems().get(position);
			getCoreService().favoriteService.deleteFavorite("signup", signup.id);
		}
	}

	@Override
	public void onResponse(ApiMessage msg){
		super.onResponse(msg);
		if("DeleteFavorite".equals(msg.functionName)){
			onFinished();
			if(msg.isSuccess()){
				// resultData is the Long id of the removed favorite.
				adapter.removeById((Long)msg.resultData);
				// The cache is rewritten only after a successful removal, so it matches what the
				// adapter shows.
				saveToCache();
			}else{
				handleRequestError(msg);
			}
		}else if("GetFavoriteSignupList".equals(msg.functionName)){
			onPageResponse(msg);
		}
	}

	@Override
	public String getUrl(){
		return CacheManager.favoriteSignupsKey;
	}

	@Override
	public String getCacheKey(){
		return "";
	}

	@Override
	void onCount(int offset){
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
		sendRequestWithData("GetFavoriteSignupList", params, offset);
	}

	@Override
	void initAdapter(){
		navHeader.setTitle("收藏的活动");
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new FavoriteToggleListener(this));
	}

	/**
	 * DeleteFavorite replies come from the favorite service through the dispatcher.
	 */
	@Override
	void onDataReady(){
		// The delete reply comes from the favorite service rather than from this screen's own
		// request, so without this subscription the DeleteFavorite branch of onResponse would
		// never run.
		subscribe("DeleteFavorite");
		loadOrPrompt();
	}
}
