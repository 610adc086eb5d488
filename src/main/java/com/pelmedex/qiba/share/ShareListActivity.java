/*
 * Provides the common list screen for share feeds: it builds a ShareAdapter and a pull-to-refresh
 * list and turns server pages into rows. A refresh loads offset 0, which replaces the rows, and
 * load-more asks for the current row count as the offset and appends. Results go through
 * handleResult to the adapter and, on success, into the cache map that restoreFromCache reads
 * back. loadPage, initData and initHeader do nothing here.
 */
package com.pelmedex.qiba.share;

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

/**
 * 分享列表页基类。
 */
public abstract class ShareListActivity extends NavHeaderActivity implements ItemActionListener,
		MyListViewCallback {

	/**
	 * Built in initListView; applyResponse and restoreFromCache both assume it is non-null.
	 */
	MyListView listView;
	ShareAdapter adapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Passes the number of rows already loaded to loadPage. loadFromServer passes 0 instead.
	 */
	void loadMore() {
		loadPage(adapter.getItems().size());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_share_list);
		// actionListener is set before the list is built; setAdapter comes last, after
		// initListView has created listView and initData and initHeader have run.
		adapter = new ShareAdapter(this);
		adapter.actionListener = this;

		initListView();
		initData();
		initHeader();
		listView.setAdapter(adapter);
	}

	void initData() {

	}

	void loadPage(int offset) {

	}

	@Override
	public void onItemAction(BikeListAdapter adapter, String message, int position) {
	}

	/**
	 * 应用读取结果并更新UI
	 */
	void applyResponse(ApiMessage result) {
		onFinished();
		listView.onLoadComplete();
		if (result.isSuccess()) {
			// resultData carries the offset the request was made with; 0 means a refresh, so old
			// rows are cleared before the page is added.
			int start = (Integer) result.resultData;
			if (start == 0) {
				adapter.clear();
			}
			JSONArray array = result.responseParams.optJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = (JSONObject) array.opt(i);
				ShareItem item = ShareItem.fromJson(obj);
				// addItem drops ids already shown, so a page that overlaps earlier rows adds only
				// the new items.
				adapter.addItem(item);
			}
			listView.setFooterVisible(result.responseParams.optBoolean("has_more"));
			// A single notify after the loop, because addItem does not notify.
			adapter.notifyDataSetChanged();
			if (start == 0) {
				listView.scrollToTop();
			}
		} else {
			handleRequestError(result);
		}
	}

	@Override
	public void restoreFromCache() {
		// Reads back the "_data" and "_has_more" keys written by buildParams.
		HashMap<String, Object> data = getCoreService().cacheManager.getCache(this.getUrl(), this.getCacheKey());
		ArrayList list = (ArrayList) data.get("_data");
		if (list == null) {
			list = new ArrayList<ShareItem>();
		}
		adapter.setItems(list);
		listView.setFooterVisible(BooleanMapUtils.getBoolean(data, "_has_more"));
		adapter.notifyDataSetChanged();
		listView.scrollToTop();
	}

	void initHeader() {

	}

	void initListView() {
		listView = (MyListView) findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setOnItemClickListener(new ShareListItemClickListener(this));
	}

	@Override
	public void onLoadMore(MyListView sender) {
		loadMore();
	}

	@Override
	public void onRefresh(MyListView sender) {
		loadFromServer();
	}

	@Override
	public void onResponse(ApiMessage result) {
		super.onResponse(result);

	}

	@Override
	public void loadFromServer() {
		loadPage(0);
	}

	/**
	 * applyResponse already handles the UI for both outcomes, a failure's report included. This
	 * adds saveToCache, which saves the list to the cache, on success.
	 */
	void handleResult(ApiMessage result) {
		applyResponse(result);
		if (result.isSuccess()) {
			saveToCache();
		}
	}

	@Override
	public HashMap buildParams() {
		HashMap params = super.buildParams();
		// Stored as true when the list has a footer view; this is the flag restoreFromCache passes
		// to setFooterVisible.
		BooleanMapUtils.putBoolean(params, "_has_more", listView.footerView != null);
		// ArrayList.clone is a shallow copy: later adapter edits do not change the cached list,
		// but the ShareItem objects are shared.
		params.put("_data", adapter.getItems().clone());
		return params;
	}

	void openShareDetail(int index) {
		ShareItem item = adapter.getItems().get(index);
		if (!item.canDisplay()) {
			return;
		}
		Intent intent = new Intent(this, ShareDetailActivity.class);
		// The detail screen gets the adapter's live list through static fields, with index
		// pointing into that list.
		ShareDetailActivity.shareList = adapter.getItems();
		ShareDetailActivity.currentIndex = index;
		startActivity(intent);
	}



}
