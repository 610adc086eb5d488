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
public class BbsListActivity_favorite extends BbsListActivity {
	@Override
	public void onItemAction(BikeListAdapter listAdapter, String paramString,
			int paramInt) {
		// Ignored while a request runs. paramInt indexes adapter.items, and the reply arrives as
		// DeleteFavorite.
		if ("delete".equals(paramString) && (!checkBusy(true))) {
			showWaiting();
			BbsPost post = (BbsPost) adapter.items
					.get(paramInt);
			getCoreService().bikeStore.deleteFavorite("bbs", post.id);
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
				updateList();
			} else {
				showFailure(paramApiMessage);
			}
		} else if ("GetFavoriteBbsList".equals(paramApiMessage.functionName)) {
			onListLoaded(paramApiMessage);
		}
	}

	@Override
	public String getCacheKey() {
		return CacheManager.favoriteBbssKey;
	}

	@Override
	void loadPage(int paramInt) {
		if (!checkBusy(true)) {
			showLoading();
			JSONObject json = new JSONObject();
			try {
				json.put("offset", paramInt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().networkState.appendTo(json);
			sendRequest("GetFavoriteBbsList",
					json, Integer.valueOf(paramInt));
		}
	}

	@Override
	public String getCacheSubKey() {
		return "";
	}

	@Override
	protected void setupHeader() {
		navHeader.setTitle("收藏的帖子");
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new EditClickListener(this));
	}

	@Override
	protected void setupTabs() {
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		registerFunction("DeleteFavorite");
		reloadList();
	}
}
