/*
 * Shared list screen for forum topics, loaded in pages by offset. handleListResult turns each
 * response's items array into BbsTopic rows: offset 0 replaces the list, and any other offset
 * appends to it. After a successful response saveToCache runs. buildParams packs the rows and a
 * has-more flag under keys that restoreFromCache reads back from the cache. Tapping a row hands
 * the whole list and its index to BbsDetailActivity through static fields.
 */
package com.pelmedex.qiba.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
 * Base for forum topic lists: pages load into BbsAdapter, and the list is saved to the state cache
 * for restoreFromCache.
 */
public abstract class BbsListBaseActivity extends NavHeaderActivity implements ItemActionListener, MyListViewCallback {
	protected MyListView listView;
	protected BbsAdapter adapter;
	
	/**
	 * The next page starts at the number of rows already loaded; for example, 20 rows loaded
	 * requests offset 20.
	 */
	void loadMore()	{
		loadPage(adapter.items.size());
	}
	
	public void onItemAction(BikeListAdapter listAdapter, String action, int position) {	}
	
	void handleResponse(ApiMessage message)	{
		// handleListResult reports a failure itself.
		handleListResult(message);
		if (message.isSuccess())	{
			// saveToCache runs only after a successful response.
			saveToCache();
		}
	}
	
	public void onRefresh(MyListView view) {
		loadFromServer();
	}
	
	public HashMap buildParams()	{
		final HashMap states = super.buildParams();
		// An existing footer view is taken to mean more pages remain; restoreFromCache reads this flag
		// back.
		BooleanMapUtils.putBoolean(states, "_has_more", listView.footerView != null);
		// The clone is a new list, but it holds the same BbsTopic objects as the adapter.
		states.put("_data", adapter.items.clone());
		return states;
	}

	/**
	 * n indexes adapter.items. A topic that fails canDisplay (invalidated, or with an invalid
	 * user) ignores the tap. The detail screen receives the adapter's own list, not a copy.
	 */
	void openDetail(int n)	{
		BbsTopic t = (BbsTopic)adapter.items.get(n);
		if (!t.canDisplay())	{
			return;
		}
		Intent intent = new Intent(this, BbsDetailActivity.class);
		BbsDetailActivity.pendingItems = adapter.items;
		BbsDetailActivity.startIndex = n;
		startActivity(intent);
	}
	
	public void onResponse(ApiMessage message)	{
		super.onResponse(message);
	}
	
	public void onLoadMore(MyListView view) {
		loadMore();
	}

	/**
	 * Does nothing in this class; loadMore and loadFromServer both go through it with their
	 * offsets.
	 */
	void loadPage(int offset)	{	}
	
	protected void handleListResult(ApiMessage message)	{
		// The finish and load-complete calls run first, for a failure as well as a success, so the
		// loading state always ends.
		onFinished();
		listView.onLoadComplete();
		if (message.isSuccess() == true)	{
			// resultData holds the offset the page was requested from
			int start = (Integer)message.resultData;
			// Offset 0 means a fresh load, so old rows are dropped before adding; the same test
			// later decides whether to scroll to the top.
			if (start == 0)	{
				adapter.clearItems();
			}
			JSONObject params = message.responseParams;
			JSONArray array = params.optJSONArray("items");
			for (int i=0; i<array.length(); i++)	{
				JSONObject item = (JSONObject)array.opt(i);
				BbsTopic topic = BbsTopic.fromJson(item);
				adapter.addItem(topic);
			}
			// A response without has_more reads as false, which hides the footer.
			listView.setFooterVisible(params.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
			if (start == 0)	{
				listView.scrollToTop();
			}
		}
		else	{
			handleRequestError(message);
		}
	}
			
	/**
	 * Puts the cached list itself into the adapter; a missing _data entry becomes an empty list.
	 */
	public void restoreFromCache()	{
		HashMap states = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
		ArrayList items = (ArrayList)states.get("_data");
		if (items == null)	{
			items = new ArrayList();
		}
		adapter.items = items;
		listView.setFooterVisible(BooleanMapUtils.getBoolean(states, "_has_more"));
		adapter.notifyDataSetChanged();
		listView.scrollToTop();
	}

	protected void loadInitialData()	{ }
	
	public void loadFromServer()	{
		loadPage(0);
	}

	/**
	 * The four forum tabs (all, jing, hot, atten); choosing one calls onNavHeaderChosen. The
	 * favourite and user lists override this with no tabs.
	 */
	protected void setupViews()	{
		navHeader.setHeaders("全部");
		navHeader.radioButton1.setText("精华");
		navHeader.radioButton2.setText("热门");
		navHeader.radioButton3.setText("关注");
		navHeader.radioButton1.setVisibility(View.VISIBLE);
		navHeader.radioButton2.setVisibility(View.VISIBLE);
		navHeader.radioButton3.setVisibility(View.VISIBLE);
		navHeader.listener = this;
	}
	
	/**
	 * The item listener holds this activity, so row taps reach openDetail.
	 */
	void initListView()	{
		listView = (MyListView)findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The layout is set before initListView finds the list in it. The adapter is attached last,
	 * after loadInitialData and setupViews have run.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_bbs_list);
		adapter = new BbsAdapter(this);
		adapter.actionListener = this;
		initListView();
		loadInitialData();
		setupViews();
		listView.setAdapter(adapter);
	}
}
