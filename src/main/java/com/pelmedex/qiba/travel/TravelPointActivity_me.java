/*
 * Draws one travel on a map: the track as a route line with start and end markers, plus a marker
 * for each share posted on it. The travel arrives through the static pendingTravel, read once in
 * onCreate. Points come from a local JSON file when travelHistory has a point cache for the
 * travel, or else from a travelHistory request answered as "GetTravelPoint". After the track is
 * drawn, loadData is called. The overridden restoreFromCache and loadFromServer then supply the
 * shares, either from the cache (travelSharesKey plus travel id) or through a "GetTravelShare"
 * request. The buttons open the share, point and route editors and a detail screen.
 */
package com.pelmedex.qiba.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BasePointActivity;
import com.pelmedex.qiba.route.RouteEditActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.service.TravelHistory;
import com.pelmedex.qiba.share.ShareDetailActivity;
import com.pelmedex.qiba.share.ShareEditActivity;
import com.pelmedex.qiba.share.ShareItem;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelPointActivity_me extends BasePointActivity implements
		MapItemListener {

	// input data
	public static TravelRecord pendingTravel;

	// state
	TravelRecord travel;
	/**
	 * Track points in recorded order; index 0 is drawn as the start and the last index as the end.
	 */
	ArrayList points;
	/**
	 * Share items in the same order as the markers in shareOverlay, so a marker index is also an
	 * index into this list.
	 */
	ArrayList shares;

	// map
	RouteOverlay trackOverlay;
	MapMarkerOverlay shareOverlay;
	MapMarkerOverlay endOverlay;
	MapMarkerOverlay startOverlay;

	View buttonBar;
	Button editButton;
	Button recommendButton;
	Button detailButton;
	Button shareButton;
	ImageButton prevButton;
	ImageButton nextButton;

	/**
	 * The result is cached only on success, but the map is refitted either way.
	 */
	void onShareResponse(ApiMessage msg) {
		onSharesLoaded(msg);
		if (msg.isSuccess()) {
			saveToCache();
		}
		fitMapToPoints();
	}

	@Override
	public void onItemSelected(MapMarkerOverlay overlay, int index) {
		// Only shareOverlay has this activity as its itemListener, and only its markers open a
		// detail screen.
		if (overlay == shareOverlay) {
			ShareItem item = (ShareItem) shares.get(index);
			Intent intent = new Intent(this, ShareDetailActivity.class);
			// The list itself and the tapped index are handed over, so the detail screen can step
			// through all shares.
			ShareDetailActivity.shareList = shares;
			ShareDetailActivity.currentIndex = index;
			startActivity(intent);
		}
	}

	@Override
	public void onItemAction(MapMarkerOverlay overlay, int index) {

	}

	/**
	 * Rebuilds the route line and both endpoint markers from list. A start marker needs at least
	 * two points, so one point gives an end marker only. Example: with three points, the start
	 * marker is at index 0 and the end marker at index 2.
	 */
	void refreshOverlays(ArrayList list) {
		trackOverlay.clear();
		this.endOverlay.clearItems();
		this.startOverlay.clearItems();

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			TravelPoint m = (TravelPoint) iterator.next();
			trackOverlay.addPoint(m.coordinate.getGeoPoint());
		}

		if (list.size() > 0) {
			BkOverlayItem item = new BkOverlayItem(
					((TravelPoint) list.get(list.size() - 1)).coordinate
							.getGeoPoint(), null, "");
			this.endOverlay.addItem(item);
		}

		if (list.size() > 1) {
			BkOverlayItem item = new BkOverlayItem(
					((TravelPoint) list.get(0)).coordinate.getGeoPoint(), null,
					"");
			this.startOverlay.addItem(item);
		}

		// Fits the map to the route just rebuilt together with the current shares.
		fitMapToPoints();

		// This reads this.points, not list. Only an endpoint that is still empty gets filled
		// by the first or last track point.
		if (points.size() > 0) {
			if (travel.fromPoint.isEmpty())
				travel.fromPoint = ((TravelPoint) points.get(0)).coordinate
						.getConvertedLatLng().copy();
			if (travel.toPoint.isEmpty())
				travel.toPoint = ((TravelPoint) points.get(points.size() - 1)).coordinate
						.getConvertedLatLng().copy();
		}
	}

	@Override
	public void onResponse(ApiMessage response) {
		super.onResponse(response);
		if ("GetTravelPoint".equals(response.functionName)) {
			onPointsLoaded(response);
		} else if ("GetTravelShare".equals(response.functionName)) {
			onShareResponse(response);
		}
	}

	@Override
	public String getUrl() {
		return CacheManager.travelSharesKey;
	}

	void onSharesLoaded(ApiMessage msg) {
		onFinished();

		if (msg.isSuccess()) {
			JSONArray items = msg.responseParams.optJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				ShareItem s = ShareItem.fromJson(items.optJSONObject(i));
				shares.add(s);
			}

			updateShareOverlay();
		}
	}

	@Override
	public String getCacheKey() {
		return String.valueOf(travel.id);
	}

	/**
	 * An already-parsed list in resultData replaces points outright; otherwise the "points" JSON
	 * array is parsed into the existing list. loadData runs only after the track is drawn, so
	 * shares are fetched after the points. On failure nothing is redrawn.
	 */
	void onPointsLoaded(ApiMessage msg) {
		onFinished();

		if (msg.isSuccess()) {
			this.points.clear();

			if (msg.resultData != null) {
				this.points = (ArrayList) msg.resultData;
			} else {
				JSONArray items = msg.responseParams.optJSONArray("points");
				for (int i = 0; i < items.length(); i++) {
					TravelPoint m = TravelPoint.fromJson(items.optJSONObject(i));
					this.points.add(m);
				}
			}

			refreshOverlays(this.points);
			loadData();
		}
	}

	@Override
	public void restoreFromCache() {
		// Shares are cached under travelSharesKey and the travel id, with the list stored under
		// "_data" as written by buildParams.
		HashMap state = getCoreService().cacheManager.getCache(getUrl(),
				getCacheKey());
		shares = (ArrayList) state.get("_data");
		updateShareOverlay();
		fitMapToPoints();
	}

	/**
	 * Adds a shallow copy of shares under "_data", so later adds or removals leave the cached list
	 * as it is. The ShareItem objects themselves are shared.
	 */
	@Override
	public HashMap buildParams() {
		HashMap state = super.buildParams();
		state.put("_data", shares.clone());
		return state;
	}

	@Override
	public void loadFromServer() {
		requestShares();
	}

	void setupTitleBar() {
		navHeader.setTitle("旅程轨迹");
		navHeader.setRightImage(R.drawable.more);
		navHeader.setRightClickListener(new TravelPointMeToggleListener(this));
	}

	/**
	 * Both lists exist before any loading starts. shareOverlay is created here, but
	 * updateShareOverlay adds it to the map only once there are shares.
	 */
	protected void initMap() {
		super.initMap();

		points = new ArrayList();
		shares = new ArrayList();

		this.trackOverlay = new RouteOverlay(this.mapView);
		this.shareOverlay = new MapMarkerOverlay(
				this.mapView,
				MapMarkerOverlay.createMarker(this, R.drawable.map_marker_share));
		this.shareOverlay.itemListener = this;

		this.startOverlay = new MapMarkerOverlay(
				this.mapView,
				MapMarkerOverlay.createMarker(this, R.drawable.map_marker_start));

		this.endOverlay = new MapMarkerOverlay(
				this.mapView,
				MapMarkerOverlay.createMarker(this, R.drawable.map_marker_end));

		this.mapView.getOverlays().add(this.trackOverlay);
		this.mapView.getOverlays().add(this.startOverlay);
		this.mapView.getOverlays().add(this.endOverlay);
	}

	void initButtons() {
		buttonBar = findViewById(R.id.linearLayout_buttons);
		this.editButton = (Button) findViewById(R.id.button_edit);
		this.recommendButton = (Button) findViewById(R.id.button_recommend);
		this.detailButton = (Button) findViewById(R.id.button_detail);
		this.shareButton = (Button) findViewById(R.id.button_share);
		this.shareButton
				.setOnClickListener(new TravelPointMeShareClickListener(this));

		this.prevButton = (ImageButton) findViewById(R.id.imageButton_prev);
		this.nextButton = (ImageButton) findViewById(R.id.imageButton_next);

		this.prevButton
				.setOnClickListener(new TravelPointMePrevClickListener(this));
		this.editButton
				.setOnClickListener(new TravelPointMeEditClickListener(this));
		this.recommendButton
				.setOnClickListener(new TravelPointMeRecommendClickListener(this));
		this.detailButton
				.setOnClickListener(new TravelPointMeDetailClickListener(this));
		this.nextButton
				.setOnClickListener(new TravelPointMeNextClickListener(this));
	}

	void openShareEditor() {
		Intent intent = new Intent(this, ShareEditActivity.class);
		ShareEditActivity.pendingTravel = this.travel;
		startActivity(intent);
	}

	void selectPreviousShare() {
		shareOverlay.selectPrevious();
	}

	/**
	 * Editing needs at least two points. The editor gets a copy of the list through the static
	 * pendingPoints, plus the travel id as the "_id" extra. Request code 1 makes onActivityResult
	 * reload the points on return.
	 */
	void openPointEditor() {
		if (this.points.size() > 1) {
			Intent intent = new Intent(this, TravelPointEditActivity.class);
			intent.putExtra("_id", this.travel.id);
			TravelPointEditActivity.pendingPoints = (ArrayList) this.points
					.clone();
			startActivityForResult(intent, 1);
		} else {
			onResult("此旅程中没有任何轨迹点，无法编辑。");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 is the point editor and code 3 the detail screen. Both reload points from the
		// local file, whatever the resultCode.
		if (requestCode == 1) {
			loadLocalPoints();
		} else if (requestCode == 3) {
			loadLocalPoints();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static is cleared once read, so a later launch does not reuse it. If it was never
		// set, travel stays null, and loadPoints, loadLocalPoints and openRouteEditor return
		// early.
		this.travel = pendingTravel;
		pendingTravel = null;

		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_travel_point);

		initMap();
		setupTitleBar();
		// initButtons looks views up with findViewById, so it must run after setContentLayout.
		initButtons();

		loadPoints();

		subscribe("GetTravelPoint");
	}

	void openRouteEditor() {
		if (this.travel == null) {
			return;
		}

		Intent intent = new Intent(this, RouteEditActivity.class);
		RouteEditActivity.pendingTravel = this.travel;
		startActivity(intent);
	}

	void openDetail() {
		Intent intent = new Intent(this, TravelDetailActivity.class);
		ArrayList travels = new ArrayList();
		travels.add(this.travel);
		TravelDetailActivity.pendingTravels = travels;
		TravelDetailActivity.pendingIndex = 0;
		// Request code 3 makes the return from the detail screen reload the points.
		startActivityForResult(intent, 3);
	}

	void selectNextShare() {
		shareOverlay.selectNext();
	}

	/**
	 * Clears the markers and adds the overlay to the map only once, and only when shares exist. It
	 * then adds one marker per share in list order, so marker indexes match shares, and selects
	 * the first.
	 */
	void updateShareOverlay() {
		this.shareOverlay.clearItems();
		if (shares.size() > 0 && !this.mapView.getOverlays().contains(this.shareOverlay)) {
			this.mapView.getOverlays().add(this.shareOverlay);
		}

		for (int i = 0; i < shares.size(); i++) {
			ShareItem item = (ShareItem) shares.get(i);
			BkOverlayItem overlayItem = new BkOverlayItem(
					item.location.getGeoPoint(), item.text, "");
			overlayItem.title = item.getPicUrl();
			this.shareOverlay.addItem(overlayItem);
		}

		this.mapView.invalidate();
		if (shares.size() > 0) {
			shareOverlay.selectIndex(0);
		}
	}

	/**
	 * Gathers every route point and every share location, then passes the combined list to
	 * mapController.a.
	 */
	void fitMapToPoints() {
		ArrayList list = new ArrayList();
		list.addAll(this.trackOverlay.getPoints());

		Iterator iterator = shares.iterator();
		while (iterator.hasNext()) {
			ShareItem item = (ShareItem) iterator.next();
			list.add(item.location.getGeoPoint());
		}

		this.mapController.a(list);
	}

	/**
	 * The points list is cleared first. Without a point cache for this travel, or without a
	 * "points" array in the file, the track and endpoint markers are redrawn empty.
	 */
	void loadLocalPoints() {
		if (this.travel == null) {
			return;
		}

		TravelHistory service = getCoreService().travelHistory;

		points.clear();

		if (service.hasPointCache(this.travel.id)) {
			// Example: travel id 42 reads "travel_point_42.json" from the secondary path.
			JSONObject dict = CommonUtils.loadJson(CommonUtils
					.buildSecondaryPath(String.format("travel_point_%s.json",
							String.valueOf(this.travel.id))));
			JSONArray items = dict.optJSONArray("points");
			if (items != null) {
				for (int i = 0; i < items.length(); i++) {
					TravelPoint m = TravelPoint.fromJson(items.optJSONObject(i));
					this.points.add(m);
				}
			}
		}

		refreshOverlays(this.points);
	}

	void requestShares() {
		JSONObject params = new JSONObject();
		try {
			params.put("_id", travel.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Common parameters from settings are merged in after "_id".
		getCoreService().settings.addCommonParams(params);
		sendRequest("GetTravelShare", params);
	}

	/**
	 * On a cache hit, points and shares load straight away. On a miss, the "GetTravelPoint" reply
	 * reaches onPointsLoaded, which draws the track and then calls loadData.
	 */
	public void loadPoints() {
		TravelHistory service = getCoreService().travelHistory;

		if (this.travel == null) {
			return;
		}

		if (service.hasPointCache(this.travel.id)) {
			loadLocalPoints();
			loadData();
		} else {
			showDefaultLoading();
			service.requestTravelPoint(this.travel.id);
		}
	}

}
