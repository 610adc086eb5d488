/*
 * A location fix, a pull-to-refresh or a load-more calls loadNearby with an offset. The offset
 * travels as the request tag and comes back in handleResponse, which either replaces or extends
 * the adapter's list. After each successful page, refreshOverlays rebuilds one map marker per list
 * row and the state is saved to the cache. Later, restoreFromCache reads back the items, the
 * search point and the has-more flag. The nav header switches between the list and the map
 * container.
 */
package com.pelmedex.qiba.share;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BasePointActivity;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares posted near the current location, as a list and as map markers. The first location fix
 * starts the search; the result is cached under nearby_shares.
 */
public class NearbyShareActivity extends BasePointActivity implements MyListViewCallback,
		MapItemListener {
	/**
	 * The map's container; it is visible only while the map tab is chosen.
	 */
	View mapRoot;
	ShareAdapter adapter;
	MyListView listView;
	MapMarkerOverlay mapOverlay;
	ImageButton prevButton, nextButton;
	/**
	 * Where the search is made; null until the first fix or a cached state.
	 */
	LocationInfo location;

	@Override
	protected void showLocation(Location fix) {
		super.showLocation(fix);
		// Only the first fix starts a search; later fixes just update the distances.
		boolean first = (location == null);
		// Every fix replaces the search point, so the next refresh or load-more searches from the
		// newest position.
		location = LocationInfo.fromMapCoordinates(fix.getLatitude(), fix.getLongitude());
		if (first) {
			// Closes the location-waiting message shown in onCreate before the loading indicator
			// of the first search appears.
			onFinished();
			loadFromServer();
		}
	}

	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		// Other replies reaching this screen are left to the base class.
		if ("GetNearbyShareList".equals(message.functionName)) {
			handleResponse(message);
		}
	}

	@Override
	public void onRefresh(MyListView listView) {
		loadFromServer();
	}

	@Override
	public void onLoadMore(MyListView listView) {
		// The next page starts after the rows already shown; with 20 rows loaded, the request asks
		// for offset 20.
		loadNearby(adapter.getItems().size());
	}

	/**
	 * Marker indexes equal adapter positions, because refreshOverlays adds one marker per share.
	 */
	@Override
	public void onItemSelected(MapMarkerOverlay overlay, int index) {
		openDetail(index);
	}

	@Override
	public void onItemAction(MapMarkerOverlay overlay, int index) {
	}

	@Override
	public void onNavHeaderChosen(BkNavHeader header) {
		// Tab 0 is the list; any other tab shows the map and redraws its markers.
		if (header.getSelectedIndex() == 0) {
			listView.setVisibility(View.VISIBLE);
			mapRoot.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mapRoot.setVisibility(View.VISIBLE);
			updateOverlays(mapOverlay);
		}
	}

	void refreshOverlays() {
		mapOverlay.clearItems();
		// Markers are added in adapter order, so marker i always stands for row i.
		for (int i = 0; i < adapter.getItems().size(); i++) {
			ShareItem item = adapter.getItems().get(i);
			// Each marker's text is the distance from the search point, a line break, then the
			// share's relative time.
			String text = CommonUtils.formatDistance(CommonUtils.distanceMeters(
					location.getRawLatLng(), item.location.getRawLatLng()))
					+ "\n" + CommonUtils.formatRelativeTime(item.time);
			BkOverlayItem marker = new BkOverlayItem(item.location.getGeoPoint(),
					item.user.nickname, text);
			// The marker's title field carries the author's portrait thumbnail rather than a text
			// title.
			marker.title = item.user.portraitThumb;
			mapOverlay.addItem(marker);
		}
		// An empty list leaves the overlay cleared, with nothing selected.
		if (adapter.getItems().size() > 0) {
			updateOverlays(mapOverlay);
			mapOverlay.selectIndex(0);
		}
		mapView.invalidate();
	}

	@Override
	public String getUrl() {
		return CacheManager.nearbySharesKey;
	}

	@Override
	public String getCacheKey() {
		return "";
	}

	@Override
	public void restoreFromCache() {
		HashMap map = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
		// A cache entry without _data restores as an empty list.
		ArrayList items = (ArrayList) map.get("_data");
		adapter.setItems(items == null ? new ArrayList() : items);
		// Restoring mycoord makes location non-null, so the next fix does not start a search.
		location = (LocationInfo) map.get("mycoord");
		listView.setFooterVisible(BooleanMapUtils.getBoolean(map, "_has_more"));
		listView.scrollToTop();
		refreshOverlays();
	}

	@Override
	public void loadFromServer() {
		loadNearby(0);
	}

	@Override
	public HashMap buildParams() {
		HashMap map = super.buildParams();
		// A cloned list is stored so later adapter changes do not resize the cached snapshot.
		map.put("_data", adapter.getItems().clone());
		map.put("mycoord", location);
		// has_more is stored as whether the list currently has a footer view.
		BooleanMapUtils.putBoolean(map, "_has_more", listView.footerView != null);
		return map;
	}

	/**
	 * Rows that fail canDisplay do not open. The detail screen gets the list through static
	 * fields.
	 */
	void openDetail(int index) {
		ShareItem item = adapter.getItems().get(index);
		if (!item.canDisplay()) {
			return;
		}
		// The detail screen receives the adapter's own list and copies it in rotated order in its
		// onCreate.
		ShareDetailActivity.shareList = adapter.getItems();
		ShareDetailActivity.currentIndex = index;
		startActivity(new Intent(this, ShareDetailActivity.class));
	}

	/**
	 * Without a location nothing is sent. The offset comes back as resultData.
	 */
	void loadNearby(int offset) {
		if (location == null) {
			// Ends any pull-to-refresh animation even though no request is sent.
			listView.onLoadComplete();
			return;
		}
		// A true result from checkNetwork ends the call without a request.
		if (checkNetwork(true)) {
			return;
		}
		showDefaultLoading();
		JSONObject params = new JSONObject();
		try {
			params.put("offset", offset);
			params.put("latitude", location.getRawLatLng().latitude);
			params.put("longitude", location.getRawLatLng().longitude);
		} catch (JSONException e) {
		}
		// The offset is the request tag and returns as resultData in handleResponse.
		sendRequestWithTag("GetNearbyShareList", params, offset);
	}

	/**
	 * Offset 0 replaces the list; the cache is written only on success.
	 */
	void handleResponse(ApiMessage response) {
		// Loading and refresh indicators are closed on success and on failure.
		onFinished();
		listView.onLoadComplete();
		if (response.isSuccess()) {
			// For example, offset 20 keeps the first 20 rows and appends the new page after them.
			int offset = (Integer) response.resultData;
			if (offset == 0) {
				adapter.clear();
			}
			JSONArray array = response.responseParams.optJSONArray("items");
			for (int i = 0; i < array.length(); i++) {
				adapter.addItem(ShareItem.fromJson((JSONObject) array.opt(i)));
			}
			// A reply without has_more hides the footer, which stops further load-more calls.
			listView.setFooterVisible(response.responseParams.optBoolean("has_more"));
			adapter.notifyDataSetChanged();
			if (offset == 0) {
				listView.scrollToTop();
			}
			// Markers are rebuilt from the whole list, and the cache is saved, after every
			// successful page.
			refreshOverlays();
			saveToCache();
		} else {
			handleRequestResult(response);
		}
	}

	void initViews() {
		navHeader.showHeadersWithSub("列表", "地图");
		navHeader.listener = this;

		listView = (MyListView) findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setAdapter(adapter);
		// Row clicks are handled by NearbyItemClickListener.
		listView.setOnItemClickListener(new NearbyItemClickListener(this));

		prevButton = (ImageButton) findViewById(R.id.imageButton_prev);
		nextButton = (ImageButton) findViewById(R.id.imageButton_next);
		prevButton.setOnClickListener(new NearbyPrevClickListener(this));
		nextButton.setOnClickListener(new NearbyNextClickListener(this));
	}

	/**
	 * Cached results show at once, but a location is still requested; with a cached location the
	 * new fix does not search again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_nearby_friend);
		initMap();
		mapRoot = findViewById(R.id.map_root);

		// The overlay draws every marker with the share marker icon, and reports taps back through
		// onItemSelected.
		mapOverlay = new MapMarkerOverlay(mapView,
				MapMarkerOverlay.createMarker(this, R.drawable.map_marker_share));
		mapOverlay.itemListener = this;
		mapView.getOverlays().add(mapOverlay);

		adapter = new ShareAdapter(this);
		initViews();
		// The list tab shows first.
		mapRoot.setVisibility(View.GONE);

		if (hasCachedData()) {
			restoreFromCache();
		} else {
			showLoadingMessage("正在获取位置信息...");
		}
		// Locating starts whether or not cached data was shown.
		startLocating();
	}
}
