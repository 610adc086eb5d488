/*
 * Shows the travel history held by the core service's travelHistory as a pull-to-refresh list.
 * onCreate fills the adapter from the travels already held, asks for history only when it is
 * stale, and subscribes to "DeleteTravel" and "GetTravelHistory". onResponse routes each of those
 * replies to a handler that reloads the adapter from travelHistory.getTravels(). Deletes start
 * from adapter actions, and openTravelPoint hands a record to TravelPointActivity_me through its
 * static pendingTravel before starting it.
 */
package com.pelmedex.qiba.travel;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import com.pelmedex.qiba.service.ApiMessage;

public class TravelListActivity_me extends BaseActivity implements
		ItemActionListener, MyListViewCallback {

	TravelListAdapter adapter;
	MyListView listView;

	protected void reloadData() {
		getCoreService().travelHistory.requestFullHistory();
	}

	@Override
	public void onItemAction(BikeListAdapter adapter, String action, int index) {
		// Only the "delete" action is handled; any other action string is ignored.
		if ("delete".equals(action)) {
			// A true result from checkNetwork ends the action before any progress is shown.
			if (checkNetwork(true)) {
				return;
			}

			showBlankWaiting();

			TravelRecord travel = (TravelRecord) this.adapter.getItems().get(
					index);
			// Deletes by list position. The reply comes back as "DeleteTravel", and onResponse
			// passes it to onListLoaded, which rebuilds the list.
			getCoreService().travelHistory.deleteTravel(index);
		}
	}

	public void onListLoaded(ApiMessage response) {
		onFinished();

		if (response.isSuccess()) {
			adapter.clear();
			adapter.setItems(getCoreService().travelHistory.getTravels());
			adapter.notifyDataSetChanged();
		} else {
			handleRequestError(response);
		}
	}

	@Override
	public void onRefresh(MyListView listView) {
		loadTravels();
	}

	@Override
	public void onLoadMore(MyListView listView) {

	}

	void initViews() {
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new TravelListMeClickListener(this));

		listView = (MyListView) findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.setRefreshHeader("强制刷新");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new TravelListMeItemClickListener(this));

		registerForContextMenu(listView);
	}

	void openTravelPoint(int index) {
		Intent intent = new Intent(this, TravelPointActivity_me.class);
		// The index is applied to travelHistory.getTravels(). It matches the adapter's positions
		// because every place that fills the adapter uses that same list.
		TravelPointActivity_me.pendingTravel = (TravelRecord) getCoreService().travelHistory
				.getTravels().get(index);
		startActivity(intent);
	}

	@Override
	public void onResponse(ApiMessage response) {
		super.onResponse(response);
		if ("DeleteTravel".equals(response.functionName)) {
			onListLoaded(response);
		} else if ("GetTravelHistory".equals(response.functionName)) {
			onHistoryLoaded(response);
		}
	}

	/**
	 * When travelHistory is busy, no request is sent. onLoadComplete must close the refresh header
	 * here, since no reply will arrive to do it.
	 */
	void loadTravels() {
		if (!getCoreService().travelHistory.isBusy()) {
			getCoreService().travelHistory.requestFullHistory();
		} else {
			listView.onLoadComplete();
			onResult("网络忙，请稍后再试");
		}
	}

	/**
	 * Ends both the waiting view and the pull-to-refresh. On failure the list is left as it was.
	 */
	public void onHistoryLoaded(ApiMessage msg) {
		onFinished();
		listView.onLoadComplete();

		if (msg.isSuccess()) {
			adapter.clear();
			adapter.setItems(getCoreService().travelHistory.getTravels());
			adapter.notifyDataSetChanged();

			listView.scrollToTop();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_travel_history);

		adapter = new TravelListAdapter(this);
		adapter.actionListener = this;
		// Filling the adapter before initViews attaches it lets the held travels show at once,
		// before any request finishes.
		adapter.setItems( getCoreService().travelHistory.getTravels() );

		initViews();

		if (getCoreService().travelHistory.isStale()) {
			showBlankWaiting();
			getCoreService().travelHistory.requestHistory();
		}

		subscribe("DeleteTravel");
		subscribe("GetTravelHistory");

		navHeader.setTitle("我的旅程");

		listView.scrollToTop();
	}

}
