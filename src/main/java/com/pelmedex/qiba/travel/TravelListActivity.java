/*
 * Abstract base for the travel list screens. onCreate builds the adapter, sets up the list view,
 * runs the header and footer hooks, and only then attaches the adapter. A server page goes through
 * handleResult to applyPage: a page at offset zero replaces the list, records are appended without
 * duplicates, the footer follows has_more, and a successful result is cached. buildParams stores
 * the items and the has-more flag under the keys that restoreFromCache reads back. onCountChanged,
 * setupHeader and setupFooter are empty hooks for subclasses.
 */
package com.pelmedex.qiba.travel;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

abstract public class TravelListActivity extends NavHeaderActivity implements ItemActionListener, MyListViewCallback {

	MyListView listView;
	TravelListAdapter adapter;

	/**
	 * Reports the current number of adapter items through the onCountChanged hook.
	 */
	void updateCount() {
		onCountChanged(adapter.getItems().size());
	}

	public void handleResult(ApiMessage response) {
		applyPage(response);

		// applyPage has already shown a failure.
		if (response.isSuccess()) {
			saveToCache();
		}
	}

	@Override
	public void onRefresh(MyListView listView) {
		// A pull-to-refresh only resets the count to zero through loadFromServer.
		loadFromServer();
	}

	@Override
	public HashMap buildParams() {
		HashMap map = super.buildParams();
		// These keys must match the ones read back in restoreFromCache.
		BooleanMapUtils.putBoolean(map, "_has_more", listView.footerView != null);
		map.put("_data", adapter.getItems().clone());
		return map;
	}

	/**
	 * position indexes the adapter's items directly. An invalid record is ignored, and a valid one
	 * reaches the point screen through a static field set before startActivity.
	 */
	void openPoint(int position) {
		TravelRecord travel = (TravelRecord) adapter.getItems().get(position);

		if (travel.isValid()) {
			Intent intent = new Intent(TravelListActivity.this, TravelPointActivity_user.class);
			TravelPointActivity_user.pendingTravel = travel;
			startActivity(intent);
		}
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
	}

	@Override
	public void onLoadMore(MyListView listView) {
		updateCount();
	}

	/**
	 * Empty hook that receives the item count, or 0 when loading from the server starts.
	 */
	void onCountChanged(int count) {
	}

	/**
	 * Always ends the loading state first, so the refresh indicator stops whether the request
	 * succeeded or failed.
	 */
	public void applyPage(ApiMessage response) {
		onFinished();
		listView.onLoadComplete();

		if (response.isSuccess()) {
			// a request starting at offset 0 replaces the list
			if ((Integer) response.resultData == 0) {
				adapter.clear();
			}

			JSONArray array = response.responseParams.optJSONArray("items");
			// addItem skips records whose id is already listed, so a page that overlaps the
			// current list adds nothing twice.
			for (int i = 0; i < array.length(); i++) {
				TravelRecord travel = TravelRecord.fromJson(array.optJSONObject(i));
				adapter.addItem(travel);
			}

			listView.setFooterVisible(response.responseParams.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
		} else {
			handleRequestError(response);
		}
	}

	@Override
	public void restoreFromCache() {
		// A cache entry without _data gives an empty list, so the adapter is cleared rather than
		// left stale.
		HashMap map = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
		ArrayList cached = (ArrayList) map.get("_data");
		ArrayList data = (cached == null) ? new ArrayList() : cached;

		adapter.setItems(data);
		listView.setFooterVisible(BooleanMapUtils.getBoolean(map, "_has_more"));
		adapter.notifyDataSetChanged();
	}

	void setupHeader() {
	}

	@Override
	public void loadFromServer() {
		onCountChanged(0);
	}

	void setupFooter() {
	}

	void initListView() {
		listView = (MyListView) findViewById(R.id.mylistView1);
		listView.showRefreshHeader();
		// This activity handles the list's refresh and load-more callbacks. Item clicks are routed
		// to openPoint.
		listView.refreshListener = this;

		listView.setOnItemClickListener(new TravelListItemClickListener(this));

		registerForContextMenu(listView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_user_travel_history);

		adapter = new TravelListAdapter(this);
		adapter.actionListener = this;

		initListView();
		setupHeader();
		setupFooter();
		listView.setAdapter(adapter);
	}
}
