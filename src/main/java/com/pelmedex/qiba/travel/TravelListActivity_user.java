/*
 * Lists another user's travels by specializing TravelListActivity. The user comes from the static
 * pendingUser, and each page is fetched with a "GetUserTravelList" request carrying offset and
 * user_id. Replies go to the parent's handleResult. Header and footer setup are emptied, and item
 * actions do nothing.
 */
package com.pelmedex.qiba.travel;

import android.os.Bundle;

import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.view.MyListViewCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelListActivity_user extends TravelListActivity implements
		ItemActionListener, MyListViewCallback {

	User user;

	public static User pendingUser;

	@Override
	public void onItemAction(BikeListAdapter adapter, String action, int index) {
	}

	@Override
	public void onResponse(ApiMessage response) {
		super.onResponse(response);
		if ("GetUserTravelList".equals(response.functionName)) {
			handleResult(response);
		}
	}

	@Override
	public String getUrl() {
		return CacheManager.userTravelsKey;
	}

	@Override
	void onCountChanged(int offset) {
		if (checkNetwork(true)) {
			return;
		}

		showBlankWaiting();

		// The body pairs the page offset with the viewed user's id. The offset is also passed on
		// as the request's third argument.
		JSONObject params = new JSONObject();
		try {
			params.put("offset", offset);
			params.put("user_id", user.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendRequestWithData("GetUserTravelList", params, offset);
	}

	@Override
	public String getCacheKey() {
		// Keying the cache by user id keeps each user's list apart under userTravelsKey. user must
		// already be set, which onCreate does before calling super.onCreate.
		return String.valueOf(user.id);
	}

	@Override
	void setupHeader() {
	}

	@Override
	void setupFooter() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// pendingUser is taken before super.onCreate. That way the user is set for all of the
		// parent's setup. It is kept, so a recreated screen finds it again; every launch sets it.
		this.user = pendingUser;

		super.onCreate(savedInstanceState);

		loadOrPrompt();
	}

}
