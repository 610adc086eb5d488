package com.pelmedex.qiba.bbs;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts by one user, passed in through the static pendingUser.
 */
public class BbsListActivity_user extends BbsListBaseActivity {
	public static User pendingUser;
	User user;

	@Override
	public void onResponse(ApiMessage paramApiMessage) {
		super.onResponse(paramApiMessage);
		if ("GetBbsList".equals(paramApiMessage.functionName))
			handleResponse(paramApiMessage);
	}

	@Override
	public String getUrl() {
		return CacheManager.userBbssKey;
	}

	@Override
	void onDataChanged(int paramInt) {
		if (!checkNetwork(true)) {
			showDefaultWaiting();
			JSONObject json = new JSONObject();
			try {
				json.put("offset", paramInt);
				json.put("user_id", user.id);
				getCoreService().settings.addCommonParams(json);
				sendRequestWithData("GetBbsList", json,
						Integer.valueOf(paramInt));
			} catch (JSONException localJSONException) {
			}
		}
	}

	@Override
	public String getCacheKey() {
		// Cache entries are kept per user id.
		return String.valueOf(user.id);
	}

	@Override
	protected void loadInitialData() {
		// The title depends on whether user is the signed-in account.
		if (getCoreService().isCurrentAccount(user))
			navHeader.setTitle("我的"
					+ getString(R.string.str_bbs));
		else
			navHeader.setTitle("ta的"
					+ getString(R.string.str_bbs));
	}

	@Override
	protected void setupViews() {
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		// user is set before super.onCreate so any header or cache-key setup it triggers can read
		// it. pendingUser is kept, so a recreated screen finds it again; every launch sets it.
		user = pendingUser;
		super.onCreate(paramBundle);
		loadOrPrompt();
	}
}
