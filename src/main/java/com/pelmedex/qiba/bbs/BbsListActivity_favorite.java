package com.pelmedex.qiba.bbs;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favorite posts: no tabs, one cache entry because the sub key is empty.
 */
public class BbsListActivity_favorite extends BbsListBaseActivity {
	@Override
	public void onItemAction(BikeListAdapter listAdapter, String paramString,
			int paramInt) {
		// Ignored while a request runs. paramInt indexes adapter.items, and the reply arrives as
		// DeleteFavorite.
		if ("delete".equals(paramString) && (!checkNetwork(true))) {
			showBlankWaiting();
			BbsTopic post = (BbsTopic) adapter.items
					.get(paramInt);
			getCoreService().favoriteService.deleteFavorite("bbs", post.id);
		}
	}

	@Override
	public void onResponse(ApiMessage paramApiMessage) {
		super.onResponse(paramApiMessage);
		if ("DeleteFavorite".equals(paramApiMessage.functionName)) {
			onFinished();
			if (paramApiMessage.isSuccess()) {
				// resultData must be a Long post id here, or the cast throws.
				Long localLong = (Long) paramApiMessage.resultData;
				adapter.removeById(localLong.longValue());
				notifyLoaded();
			} else {
				handleRequestError(paramApiMessage);
			}
		} else if ("GetFavoriteBbsList".equals(paramApiMessage.functionName)) {
			handleResponse(paramApiMessage);
		}
	}

	@Override
	public String getUrl() {
		return CacheManager.favoriteBbssKey;
	}

	@Override
	void onDataChanged(int paramInt) {
		if (!checkNetwork(true)) {
			showDefaultWaiting();
			JSONObject json = new JSONObject();
			try {
				json.put("offset", paramInt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(json);
			sendRequestWithData("GetFavoriteBbsList",
					json, Integer.valueOf(paramInt));
		}
	}

	@Override
	public String getCacheKey() {
		return "";
	}

	@Override
	protected void loadInitialData() {
		navHeader.setTitle("收藏的帖子");
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new FavoriteToggleClickListener(this));
	}

	@Override
	protected void setupViews() {
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		subscribe("DeleteFavorite");
		loadOrPrompt();
	}
}
