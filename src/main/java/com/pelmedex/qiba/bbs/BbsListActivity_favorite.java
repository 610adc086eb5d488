/*
 * Lists the user's favourite forum topics page by page with GetFavoriteBbsList and lets them be
 * removed. A delete action takes the topic at the given position, shows a waiting overlay and asks
 * favoriteService to drop it. When the DeleteFavorite reply succeeds, the id in its resultData is
 * removed from the adapter and loadMore runs.
 */
package com.pelmedex.qiba.bbs;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsListActivity_favorite extends BbsListBaseActivity {
	@Override
	public void onItemAction(BikeListAdapter listAdapter, String action,
			int position) {
		// Ignored while a request runs. position indexes adapter.items, and the reply arrives as
		// DeleteFavorite.
		if ("delete".equals(action) && (!checkNetwork(true))) {
			showBlankWaiting();
			BbsTopic post = (BbsTopic) adapter.items
					.get(position);
			getCoreService().favoriteService.deleteFavorite("bbs", post.id);
		}
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("DeleteFavorite".equals(message.functionName)) {
			onFinished();
			if (message.isSuccess()) {
				// The value is cast to Long and unboxed, so resultData must be a non-null Long.
				Long id = (Long) message.resultData;
				adapter.removeById(id.longValue());
				loadMore();
			} else {
				handleRequestError(message);
			}
		} else if ("GetFavoriteBbsList".equals(message.functionName)) {
			handleResponse(message);
		}
	}

	@Override
	public String getUrl() {
		return CacheManager.favoriteBbssKey;
	}

	@Override
	void loadPage(int offset) {
		if (!checkNetwork(true)) {
			// Example: offset 20 sends {"offset":20} plus the common settings parameters, with 20
			// passed as the request's data.
			showDefaultWaiting();
			JSONObject json = new JSONObject();
			try {
				json.put("offset", offset);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(json);
			sendRequestWithData("GetFavoriteBbsList",
					json, Integer.valueOf(offset));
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		subscribe("DeleteFavorite");
		loadOrPrompt();
	}
}
