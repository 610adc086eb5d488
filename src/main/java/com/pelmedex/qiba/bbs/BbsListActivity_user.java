/*
 * Lists the forum topics of one user, set through the static pendingUser before launch. Pages come
 * from GetBbsList filtered by user_id and are cached per user id. The title names the topics as
 * the viewer's own when the user is the current account.
 */
package com.pelmedex.qiba.bbs;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BbsListActivity_user extends BbsListBaseActivity {
	public static User pendingUser;
	User user;

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("GetBbsList".equals(message.functionName))
			handleResponse(message);
	}

	@Override
	public String getUrl() {
		return CacheManager.userBbssKey;
	}

	@Override
	void loadPage(int offset) {
		if (!checkNetwork(true)) {
			showDefaultWaiting();
			JSONObject json = new JSONObject();
			try {
				json.put("offset", offset);
				// user must be non-null, because both this filter and getCacheKey read user.id.
				json.put("user_id", user.id);
				getCoreService().settings.addCommonParams(json);
				sendRequestWithData("GetBbsList", json,
						Integer.valueOf(offset));
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public String getCacheKey() {
		return String.valueOf(user.id);
	}

	@Override
	protected void loadInitialData() {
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
	public void onCreate(Bundle savedInstanceState) {
		// user is set before super.onCreate so any header or cache-key setup it triggers can read
		// it. pendingUser is kept, so a recreated screen finds it again; every launch sets it.
		user = pendingUser;
		super.onCreate(savedInstanceState);
		loadOrPrompt();
	}
}
