/*
 * Shows the video digest as a paged list with pull-to-refresh and load-more. requestList sends
 * GetShareList with an offset and the video_digest category, and the offset comes back as the
 * reply's result data. appendItems uses it to either replace the list (offset 0) or append a page,
 * then shows the load-more footer only when the reply says has_more. Tapping a row hands the
 * adapter's list and the index to ShareDetailActivity through its static fields before starting
 * it. While a page loads, it uses the default waiting indicator rather than the blocking one.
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
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.share.ShareAdapter;
import com.pelmedex.qiba.share.ShareDetailActivity;
import com.pelmedex.qiba.share.ShareItem;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDigestFragment extends BaseFragment implements ItemActionListener, MyListViewCallback {

	ShareAdapter adapter;
	MyListView listView;

	public void onItemAction(BikeListAdapter adapter, String action, int pos) {
	}

	/**
	 * Items whose canDisplay() is false do nothing. The detail screen gets the adapter's list
	 * itself, not a copy made here.
	 */
	void openDetail(int pos) {
		ShareItem item = adapter.getItems().get(pos);
		if (item.canDisplay()) {
			Intent i = new Intent(getActivity(), ShareDetailActivity.class);
			ShareDetailActivity.shareList = adapter.getItems();
			ShareDetailActivity.currentIndex = pos;
			startActivity(i);
		}
	}

	@Override
	public void onRefresh(MyListView view) {
		loadFirstPage();
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("GetShareList".equals(message.functionName)) {
			onListResponse(message);
		}
	}

	@Override
	public void onLoadMore(MyListView view) {
		loadMore();
	}

	void requestList(int offset) {
		// A busy fragment drops this request rather than queuing it.
		if (checkBusy(true)) {
			return;
		}

		showDefaultWaiting();

		JSONObject p = new JSONObject();
		try {
			p.put("offset", offset);
			p.put("category", "video_digest");

			getCoreService().settings.addCommonParams(p);

			// The Integer offset is the request context that appendItems casts back to int.
			sendRequest("GetShareList", p, Integer.valueOf(offset));
		} catch (JSONException ex) {
		}

	}

	void onListResponse(ApiMessage message) {
		// appendItems ends the waiting and reports a failure itself.
		appendItems(message);
	}

	void appendItems(ApiMessage message) {
		onFinished();
		listView.onLoadComplete();
		if (message.isSuccess()) {
			JSONObject data = message.responseParams;
			int offset = (Integer) message.resultData;
			// Offset 0 replaces the list, as after a refresh; any other offset appends, so loading
			// more with 15 items requests offset 15.
			if (offset == 0)
				adapter.clear();

			JSONArray ary = data.optJSONArray("items");
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = (JSONObject) ary.opt(i);
				ShareItem item = ShareItem.fromJson(obj);
				adapter.addItem(item);
			}

			boolean hasMore = data.optBoolean("has_more");
			// The footer is hidden when has_more is false or absent, which stops further
			// load-more.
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

		listView.setOnItemClickListener(new ShareDigestClickListener(this));
	}

	void loadMore() {
		// Uses the current item count as the next offset.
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
		// The adapter and listView are set up before loadFirstPage, since its reply is written
		// into both.
		View v = inflateLayout(inflater, container, savedInstanceState,
				R.layout.activity_share_category_fragment);

		// Setup listView and adapter
		adapter = new ShareAdapter(getActivity());
		adapter.actionListener = this;
		initListView();

		listView.setAdapter(adapter);

		navHeader.setVisibility(View.GONE);

		loadFirstPage();

		return v;
	}

}
