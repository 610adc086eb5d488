/*
 * search stores the keyword and loads offset 0. onRefresh reloads from 0, and onLoadMore passes
 * the current row count. The SearchUser reply replaces or extends the adapter's list by that
 * offset, then writes the keyword, list and has-more flag to the cache. restoreCache in onCreate
 * puts all three back.
 */
package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;

import com.pelmedex.qiba.adapter.UserAdapter;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches users by keyword with SearchUser, paged by offset. The last result stays in the
 * search_friends cache and is shown again when the screen reopens.
 */
public class SearchFriendActivity extends BaseActivity implements MyListViewCallback {
	EditText searchEdit;
	MyListView listView;
	UserAdapter adapter;
	String keyword;

	void search() {
		String text = searchEdit.getText().toString().trim();
		if (text.length() == 0) {
			showAlert("请输入要查找的昵称或邮箱！");
			// An empty entry leaves the previous keyword and results in place.
			return;
		}
		keyword = text;
		loadUsers(0);
	}

	/**
	 * The offset comes back as resultData: 0 replaces the list, more extends it.
	 */
	void loadUsers(int offset) {
		// Also reached from pull-to-refresh before any search. With no keyword, or when
		// checkNetwork(true) returns true, the list's loading state is closed and no request is
		// sent.
		if (keyword == null || checkNetwork(true)) {
			listView.onLoadComplete();
			return;
		}
		showBlankWaiting();
		JSONObject params = new JSONObject();
		try {
			params.put("keyword", keyword);
			params.put("offset", offset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The offset is passed as request data so the reply can tell whether to replace or append.
		sendRequestWithData("SearchUser", params, offset);
	}

	void openUser(int id) {
		openUserHome((User) adapter.getUsers().get(id));
	}

	@Override
	public void onRefresh(MyListView list) {
		loadUsers(0);
	}

	@Override
	public void onLoadMore(MyListView list) {
		// Example: with 20 users shown, the next page is asked for at offset 20 and appended.
		loadUsers(adapter.getUsers().size());
	}

	void onSearchResponse(ApiMessage message) {
		onFinished();
		listView.onLoadComplete();
		if (message.isSuccess()) {
			int offset = (Integer) message.resultData;
			if (offset == 0) {
				adapter.clear();
			}
			// A missing items array adds nothing, but the footer and cache are still updated.
			JSONArray items = message.responseParams.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); ++i) {
				adapter.getUsers().add(User.fromJson(items.optJSONObject(i)));
			}
			boolean hasMore = message.responseParams.optBoolean("has_more");
			// Footer visibility follows has_more from the reply.
			listView.setFooterVisible(hasMore);
			adapter.notifyDataSetChanged();
			if (offset == 0) {
				listView.scrollToTop();
			}
			HashMap map = new HashMap();
			map.put("keyword", keyword);
			// A clone is cached so later changes to the adapter's list do not alter the stored
			// copy.
			map.put("_data", adapter.getUsers().clone());
			map.put("_has_more", hasMore);
			getCoreService().cacheManager.putCache(CacheManager.searchFriendsKey, map, "");
		} else {
			handleRequestError(message);
		}
	}

	void restoreCache() {
		// With no cache, the screen opens empty and with no keyword, so refresh sends nothing
		// until a search is made.
		HashMap map = getCoreService().cacheManager.getCache(CacheManager.searchFriendsKey, "");
		if (map != null) {
			keyword = (String) map.get("keyword");
			searchEdit.setText(keyword);
			adapter.setUsers((ArrayList) map.get("_data"));
			listView.setFooterVisible(BooleanMapUtils.getBoolean(map, "_has_more"));
		}
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("SearchUser".equals(message.functionName)) {
			onSearchResponse(message);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_search_friend);
		navHeader.setTitle("查找朋友");
		searchEdit = (EditText) findViewById(R.id.editText_search);
		((Button) findViewById(R.id.button_clear)).setOnClickListener(new SearchFriendClearClickListener(this));
		((Button) findViewById(R.id.button_search)).setOnClickListener(new SearchFriendSearchClickListener(this));
		adapter = new UserAdapter(this);
		listView = (MyListView) findViewById(R.id.mylistView1);
		// Routes the list's refresh and load-more callbacks to this activity.
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchFriendItemClickListener(this));
		// Runs last because it fills the adapter, the search box and the footer, all set up above.
		restoreCache();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
