/*
 * Shows digest forum topics as a paged list with pull-to-refresh and load-more. requestList sends
 * a GetBbsList request with an offset and the digest category, and that offset comes back as the
 * reply's result data. onResponse routes GetBbsList replies to appendItems, which uses the
 * returned offset to decide between replacing the list (offset 0) and appending a page. A tapped
 * row opens BbsDetailActivity, which receives the whole topic list and the start index through its
 * static fields rather than through the Intent.
 */
package com.pelmedex.qiba.digest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.BaseFragment;
import com.pelmedex.qiba.bbs.BbsAdapter;
import com.pelmedex.qiba.bbs.BbsDetailActivity;
import com.pelmedex.qiba.bbs.BbsTopic;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BbsDigestFragment extends BaseFragment implements
		ItemActionListener, MyListViewCallback {

	BbsAdapter adapter;
	MyListView listView;

	@Override
	public void onItemAction(BikeListAdapter adapter, String action, int pos) {
	}

	/**
	 * Only topics whose canDisplay() is true open; other taps are ignored. The static fields are
	 * set before startActivity so the list and index are in place when the detail screen starts.
	 */
	void openDetail(final int pos) {

		BbsTopic topic = (BbsTopic) adapter.items.get(pos);
		if (topic.canDisplay()) {
			Intent i = new Intent(getActivity(), BbsDetailActivity.class);
			BbsDetailActivity.pendingItems = adapter.items;
			BbsDetailActivity.startIndex = pos;
			startActivity(i);
		}
	}

	@Override
	public void onRefresh(MyListView listView) {
		loadFirstPage();
	}

	@Override
	public void onResponse(ApiMessage msg) {
		super.onResponse(msg);
		if ("GetBbsList".equals(msg.functionName)) {
			onListResponse(msg);
		}
	}

	@Override
	public void onLoadMore(MyListView listView) {
		loadMore();
	}

	void requestList(int offset) {
		// When checkBusy(true) reports a request in progress, this call is dropped, not queued.
		// The offset passed to sendRequest comes back as resultData in appendItems.
		if (checkBusy(true)) {
			return;
		}

		showBlockingWaiting();

		JSONObject params = new JSONObject();
		try {

			params.put("offset", offset);
			params.put("category", "digest");

			getCoreService().settings.addCommonParams(params);

			sendRequest("GetBbsList", params, Integer.valueOf(offset));
		} catch (JSONException e) {
		}
	}

	void onListResponse(ApiMessage message) {
		// appendItems reports a failure itself.
		appendItems(message);
	}

	void appendItems(ApiMessage message) {
		// The waiting indicator and the list's loading state are ended first, so they also end
		// when the request fails.
		onFinished();
		listView.onLoadComplete();
		if (message.isSuccess()) {
			JSONObject data = message.responseParams;
			int offset = (Integer) message.resultData;
			// Offset 0 replaces the list; loadMore with 20 items sends offset 20, and that page is
			// appended after them.
			if (offset == 0)
				adapter.clearItems();

			JSONArray ary = data.optJSONArray("items");
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = (JSONObject) ary.opt(i);
				BbsTopic item = BbsTopic.fromJson(obj);
				adapter.addItem(item);
			}

			// A missing has_more reads as false, which hides the load-more footer.
			boolean hasMore = data.optBoolean("has_more");
			listView.setFooterVisible(hasMore);
			adapter.notifyDataSetChanged();
			if (offset == 0)
				listView.scrollToTop();

		} else {
			handleRequestError(message);
		}
	}

	void initListView() {
		listView = (MyListView) navBody.findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.showRefreshHeader();

		listView.setOnItemClickListener(new BbsDigestClickListener(this));
	}

	void loadMore() {
		// The next offset is the current item count.
		requestList(adapter.getItems().size());
	}

	public void loadFirstPage() {
		requestList(0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflateLayout(inflater, container, savedInstanceState,
				R.layout.activity_bbs_category_fragment);

		// Setup listView and adapter
		adapter = new BbsAdapter(getActivity());
		adapter.actionListener = this;
		initListView();

		listView.setAdapter(adapter);

		navHeader.setVisibility(View.GONE);

		loadFirstPage();

		return v;
	}
}
