/*
 * Draws another user's travel on a map, with a route line, start and end markers, share markers
 * and a social view. The travel comes from the static pendingTravel, or else it is fetched by
 * pendingTravelId through a "GetTravel" request. Once a travel is known, the nav buttons and
 * social view are set up. Points come from the cache under travelPointsKey or from a
 * "GetTravelPoint" request. Only after the points are in place are shares taken from their own
 * cache under travelSharesKey or requested with "GetTravelShare". Both caches are keyed by the
 * travel id.
 */
package com.pelmedex.qiba.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.amap.mapapi.core.GeoPoint;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BasePointActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.share.ShareDetailActivity;
import com.pelmedex.qiba.share.ShareItem;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;
import com.pelmedex.qiba.view.SocialView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelPointActivity_user extends BasePointActivity implements
		MapItemListener {

	// input data
	public static TravelRecord pendingTravel;
	/**
	 * Read only when pendingTravel is null; in that case it is the id sent in the "GetTravel"
	 * request.
	 */
	public static long pendingTravelId;

	// state
	long travelId;
	TravelRecord travel;
	ArrayList points;
	ArrayList shares;

	// map
	RouteOverlay trackOverlay;
	MapMarkerOverlay shareOverlay;
	MapMarkerOverlay startOverlay;
	MapMarkerOverlay endOverlay;

	ImageButton prevButton;
	ImageButton nextButton;
	SocialView socialView;

	View toolBar;
	Button detailButton;

	/**
	 * Asks for the points by id directly, without travelHistory; the reply is routed to
	 * onPointsResponse.
	 */
	void requestPointsById(long _id) {
		showDefaultLoading();

		JSONObject params = new JSONObject();
		try {
			params.put("_id", _id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest("GetTravelPoint", params);
	}

	/**
	 * Shares are cached only on success, but the map is refitted to the route and shares either
	 * way.
	 */
	void onShareResponse(ApiMessage msg) {
		onSharesLoaded(msg);
		if (msg.isSuccess()) {
			cacheShares();
		}
		fitMapToShares();
	}

	@Override
	public void onItemSelected(MapMarkerOverlay overlay, int index) {
		if (overlay == shareOverlay) {
			ShareItem item = (ShareItem) shares.get(index);
			Intent intent = new Intent(this, ShareDetailActivity.class);
			ShareDetailActivity.shareList = shares;
			ShareDetailActivity.currentIndex = index;
			startActivity(intent);
		}
	}

	@Override
	public void onItemAction(MapMarkerOverlay overlay, int index) {

	}

	/**
	 * Rebuilds the route and endpoint markers as the map screen for one's own travels does, but
	 * with its own focusing. One point passes that single GeoPoint to mapController.a, two or more
	 * pass the whole list, and zero points leave the map where it is.
	 */
	void refreshOverlays(ArrayList list) {
		this.trackOverlay.clear();
		startOverlay.clearItems();
		endOverlay.clearItems();

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			TravelPoint m = (TravelPoint) iterator.next();
			trackOverlay.addPoint(m.coordinate.getGeoPoint());
		}

		if (list.size() > 0) {
			BkOverlayItem item = new BkOverlayItem(
					((TravelPoint) list.get(list.size() - 1)).coordinate
							.getGeoPoint(), null, "");
			endOverlay.addItem(item);
		}

		if (list.size() > 1) {
			BkOverlayItem item = new BkOverlayItem(
					((TravelPoint) list.get(0)).coordinate.getGeoPoint(), null,
					"");
			startOverlay.addItem(item);
		}

		// focus travel
		if (this.trackOverlay.getPoints().size() == 1) {
			this.mapController.a((GeoPoint) trackOverlay.getPoints()
					.get(0));

		} else if (trackOverlay.getPoints().size() > 1) {
			this.mapController.a(trackOverlay.getPoints());
		}
	}

	@Override
	public void onResponse(ApiMessage response) {
		super.onResponse(response);
		if ("GetTravelPoint".equals(response.functionName)) {
			onPointsResponse(response);
		} else if ("GetTravelShare".equals(response.functionName)) {
			onShareResponse(response);
		} else if ("GetTravel".equals(response.functionName)) {
			onTravelLoaded(response);
		}
	}

	@Override
	public String getUrl() {
		// Points are cached under travelPointsKey, while shares use getSharesKey. Both entries are
		// keyed by the travel id.
		return CacheManager.travelPointsKey;
	}

	void onSharesLoaded(ApiMessage msg) {
		onFinished();

		if (msg.isSuccess()) {
			JSONArray items = msg.responseParams.optJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				ShareItem s = ShareItem.fromJson(items.optJSONObject(i));
				shares.add(s);
			}

			// The prev and next buttons start hidden in initNavButtons and are shown only once at
			// least one share has loaded.
			if (shares.size() > 0) {
				prevButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
			drawShareMarkers();
		}
	}

	@Override
	public String getCacheKey() {
		return String.valueOf(travel.id);
	}

	/**
	 * Builds travel from the "travel" object, then follows the same setup as onCreate.
	 * initNavButtons comes first because the social view needs travel. On failure only a message
	 * is shown.
	 */
	void onTravelLoaded(ApiMessage msg) {
		onFinished();
		if (msg.isSuccess()) {
			travel = TravelRecord.fromJson(msg.responseParams
					.optJSONObject("travel"));
			initNavButtons();
			if (hasCachedData()) {
				restoreFromCache();
				restoreShares();
			} else {
				loadFromServer();
			}
		} else {
			onResult("获取旅程信息失败。");
		}
	}

	@Override
	public void restoreFromCache() {
		HashMap state = getCoreService().cacheManager.getCache(getUrl(),
				getCacheKey());
		// Callers check hasCachedData first, so a cache entry is expected here.
		points = (ArrayList) state.get("_data");
		refreshOverlays(points);
		fitMapToShares();
	}

	/**
	 * On success, saveToCache stores the points under "_data" through buildParams, and
	 * restoreShares then loads the shares. This keeps the share request behind the points.
	 */
	void onPointsResponse(ApiMessage msg) {
		onPointsLoaded(msg);
		if (msg.isSuccess()) {
			saveToCache();
			restoreShares();

			// Only an endpoint that is still empty gets filled by the first or last track
			// point.
			if (points.size() > 0) {
				if (travel.fromPoint.isEmpty())
					travel.fromPoint = ((TravelPoint) points.get(0)).coordinate
							.getConvertedLatLng().copy();
				if (travel.toPoint.isEmpty())
					travel.toPoint = ((TravelPoint) points
							.get(points.size() - 1)).coordinate.getConvertedLatLng().copy();
			}
		}
	}

	@Override
	public HashMap buildParams() {
		HashMap state = super.buildParams();
		state.put("_data", points.clone());
		return state;
	}

	/**
	 * Parses the points the same way as the map screen for one's own travels. Failures go to
	 * handleRequestResult, and loadData is never called here.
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
		} else {
			handleRequestResult(msg);
		}
	}

	@Override
	public void loadFromServer() {
		// Always fetches the points; the shares are requested later from onPointsResponse.
		requestPointsById(travel.id);
	}

	public String getSharesKey() {
		return CacheManager.travelSharesKey;
	}

	/**
	 * Builds its own map instead of using buildParams, so the share entry holds only "_data": a
	 * shallow copy of shares, under getSharesKey and the travel id.
	 */
	void cacheShares() {
		HashMap state = new HashMap();
		state.put("_data", shares.clone());
		getCoreService().cacheManager.putCache(getSharesKey(), state,
				getCacheKey());
	}

	/**
	 * A missing entry triggers requestShares; that reply goes through onShareResponse, which
	 * writes this cache.
	 */
	void restoreShares() {
		HashMap state = getCoreService().cacheManager.getCache(getSharesKey(),
				getCacheKey());
		if (state != null) {
			shares = (ArrayList) state.get("_data");
			drawShareMarkers();
			fitMapToShares();
		} else {
			requestShares();
		}
	}

	// load travel by travel id;
	void requestTravel() {
		JSONObject params = new JSONObject();
		try {
			params.put("_id", travelId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showDefaultLoading();
		// Sent with a null tag, and its reply is routed to onTravelLoaded.
		sendRequestWithTag("GetTravel", params, null);
	}

	void initTitleBar() {
		navHeader.setTitle("ta的轨迹");
		navHeader.setRightImage(R.drawable.more);
		navHeader.setRightClickListener(new TravelPointUserToggleListener(this));
	}

	protected void initMap() {
		super.initMap();

		points = new ArrayList();
		shares = new ArrayList();

		trackOverlay = new RouteOverlay(mapView);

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

		mapView.getOverlays().add(trackOverlay);
		mapView.getOverlays().add(startOverlay);
		mapView.getOverlays().add(endOverlay);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both statics are reset once read, so a later launch starts clean. If neither was set,
		// travelId stays 0, and that id is requested.
		this.travel = pendingTravel;
		pendingTravel = null;
		this.travelId = pendingTravelId;
		pendingTravelId = 0;

		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.activity_user_travel_point);

		initMap();
		initTitleBar();

		if (this.travel != null) {
			initNavButtons();

			if (hasCachedData()) {
				restoreFromCache();
				restoreShares();
			} else {
				loadFromServer();
			}
		} else {
			requestTravel();
		}
	}

	@Override
	protected void onDestroy() {
		// the social view only exists once the travel has been loaded
		if (socialView != null) {
			socialView.unregisterListener();
		}
		super.onDestroy();
	}

	/**
	 * Needs travel to be set, because setReplyable receives it. Setting socialView here is what
	 * lets onDestroy unregister it.
	 */
	void initSocialView() {
		toolBar = findViewById(R.id.toolContainer);

		detailButton = (Button) findViewById(R.id.button_detail);
		detailButton
				.setOnClickListener(new TravelPointUserDetailClickListener(this));
		socialView = (SocialView) findViewById(R.id.socialView);
		socialView.hud = this;
		socialView.setReplyable(travel);
	}

	void initNavButtons() {
		initSocialView();

		this.prevButton = (ImageButton) findViewById(R.id.imageButton_prev);
		this.nextButton = (ImageButton) findViewById(R.id.imageButton_next);
		this.prevButton.setVisibility(View.GONE);
		this.nextButton.setVisibility(View.GONE);
		this.prevButton
				.setOnClickListener(new TravelPointUserPrevClickListener(this));
		this.nextButton
				.setOnClickListener(new TravelPointUserNextClickListener(this));
	}

	void openTravelDetail() {
		if (this.travel == null) {
			return;
		}

		Intent intent = new Intent(this, TravelDetailActivity.class);
		ArrayList travels = new ArrayList();
		travels.add(this.travel);
		TravelDetailActivity.pendingTravels = travels;
		TravelDetailActivity.pendingIndex = 0;
		startActivity(intent);
	}

	void selectPreviousShare() {
		shareOverlay.selectPrevious();
	}

	void selectNextShare() {
		shareOverlay.selectNext();
	}

	/**
	 * Gathers every route point and every share location, then passes them together to
	 * mapController.a.
	 */
	void fitMapToShares() {
		ArrayList list = new ArrayList();
		list.addAll(trackOverlay.getPoints());

		Iterator iterator = shares.iterator();
		while (iterator.hasNext()) {
			ShareItem item = (ShareItem) iterator.next();
			list.add(item.location.getGeoPoint());
		}
		mapController.a(list);
	}

	/**
	 * Adds one marker per share in list order, so a marker index is an index into shares, as
	 * onItemSelected expects. The overlay is added to the map only once, and only when shares
	 * exist.
	 */
	void drawShareMarkers() {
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
	}

	void requestShares() {
		JSONObject params = new JSONObject();
		try {
			params.put("_id", travel.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		getCoreService().settings.addCommonParams(params);
		sendRequest("GetTravelShare", params);
	}

}
