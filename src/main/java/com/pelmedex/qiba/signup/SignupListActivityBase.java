/*
 * Base activity for lists of signups. onCreate creates the adapter, wires the list view to it, and
 * then calls the initAdapter and onDataReady hooks for subclasses. A page reply clears the list on
 * page 0, appends the items, sets the footer from has_more and saves the list to the cache.
 * buildParams and restoreFromCache save and rebuild the items and the footer state through that
 * cache. Tapping a row hands the shared list and the index to the detail activity under request
 * code 1, and the list is redrawn when that activity returns.
 */
package com.pelmedex.qiba.signup;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderActivity;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SignupListActivityBase extends NavHeaderActivity
		implements ItemActionListener, MyListViewCallback {
	SignupAdapter adapter;
	MyListView listView;

	void updateCount() {
		onCount(adapter.getItems().size());
	}

	@Override
	public void onItemAction(BikeListAdapter listAdapter, String command,
			int position) {

	}

	/**
	 * resultData must hold the page number as an Integer that was stored when the request was
	 * sent.
	 */
	void handleListResponse(ApiMessage msg) {
		onFinished();
		listView.onLoadComplete();
		if (msg.isSuccess()) {
			int page = (Integer) msg.resultData;
			// Page 0 replaces the list; any later page is appended to it.
			if (page == 0) {
				adapter.clear();
			}
			JSONArray items = msg.responseParams.optJSONArray("items");
			for (int i = 0; i < items.length(); ++i) {
				Signup b = Signup.fromJson((JSONObject) items.opt(i));
				adapter.add(b);
			}
			// optBoolean returns false when has_more is missing, so the footer is then hidden.
			listView.setFooterVisible(msg.responseParams
					.optBoolean("has_more"));

			adapter.notifyDataSetChanged();
			// Only a first page scrolls to the top, so loading more keeps the current scroll
			// position.
			if (page == 0)
				listView.scrollToTop();
		} else {
			handleRequestError(msg);
		}
	}

	@Override
	public void onRefresh(MyListView view) {
		this.loadFromServer();
	}

	@Override
	public HashMap buildParams() {
		HashMap map = super.buildParams();
		// The footer state and a copy of the items are saved so that restoreFromCache can rebuild the
		// list from the cache.
		BooleanMapUtils.putBoolean(map, "_has_more",
				listView.footerView != null);
		map.put("_data", adapter.getItems().clone());
		return map;
	}

	/**
	 * Rows that are not open are ignored. The adapter's own list is passed, not a copy, so
	 * onActivityResult only needs to redraw it.
	 */
	void openDetail(int index) {
		if (((Signup) adapter.getItems().get(index)).isOpen()) {
			SignupDetailActivity.pendingSignups = adapter.getItems();
			SignupDetailActivity.pendingIndex = index;
			startActivityForResult(new Intent(this,
					SignupDetailActivity.class), 1);
		}
	}

	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
	}

	/**
	 * Only the count is updated here; subclasses must override this to fetch the next page.
	 */
	@Override
	public void onLoadMore(MyListView view) {
		updateCount();
	}

	void onCount(int count) {

	}

	/**
	 * The cache is written only after a successful reply, once handleListResponse has filled the
	 * adapter.
	 */
	protected void onPageResponse(ApiMessage msg) {
		handleListResponse(msg);
		if (msg.isSuccess()) {
			saveToCache();
		} else {
			handleRequestError(msg);
		}
	}

	@Override
	public void restoreFromCache() {
		HashMap map = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
		ArrayList items = (ArrayList) map
				.get("_data");
		// A cache entry without "_data" gives an empty list instead of null.
		if (items == null) {
			items = new ArrayList();
		}
		adapter.setItems(items);
		listView.setFooterVisible(BooleanMapUtils.getBoolean(map,
				"_has_more"));
		adapter.notifyDataSetChanged();
	}

	void initAdapter() {
	}

	/**
	 * Only resets the count to 0; subclasses override this to send the request.
	 */
	@Override
	public void loadFromServer() {
		onCount(0);
	}

	void onDataReady() {

	}

	/**
	 * Needs the adapter to exist already, because setAdapter uses it.
	 */
	void initListView() {
		listView = (MyListView) findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SignupListItemClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request code 1 comes from openDetail.
		case 1:
			adapter.notifyDataSetChanged();
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_signup);
		// The adapter is created before initListView so the list view receives an adapter that is
		// not null.
		adapter = new SignupAdapter(this);
		adapter.actionListener = this;
		initListView();
		initAdapter();
		onDataReady();
	}
}
