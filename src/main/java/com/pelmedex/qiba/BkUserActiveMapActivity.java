/*
 * Shows one travel on a map: a route line through its track points, a start marker, a
 * current-position marker and markers for its shares. Data arrives through restoreFromCache or
 * through loadFromServer. A GetUserActiveTravel reply goes from onResponse to parseTravelResponse,
 * which fills travel, points and shares, redraws the overlays and then caches them through
 * buildParams. restoreFromCache reads the same three keys back for the entry keyed by travelId.
 * Detail, share and social screens get their data through static fields that are set before
 * startActivity.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.pelmedex.qiba.base.BasePointActivity;
import com.pelmedex.qiba.model.TrackPoint;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.share.ShareDetailActivity;
import com.pelmedex.qiba.share.ShareItem;
import com.pelmedex.qiba.travel.TravelDetailActivity;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;
import com.pelmedex.qiba.view.SocialView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BkUserActiveMapActivity extends BasePointActivity implements MapItemListener {

    View toolContainer;
    Button detailButton;
    public long travelId;
    /**
     * Set by the caller before launch; onCreate copies it into travelId and resets it to 0, so
     * each value serves one launch only.
     */
    public static long pendingTravelId;

    RouteOverlay pointOverlay;
    /**
     * TrackPoint items in route order; the last one gets the current-position marker and the first
     * the start marker.
     */
    ArrayList points;

    ImageButton nextButton;
    ImageButton prevButton;

    TravelRecord travel;
    /**
     * ShareItem items; a share's index here equals its marker index in shareOverlay, which
     * onItemSelected relies on.
     */
    ArrayList shares;

    MapMarkerOverlay startOverlay;
    MapMarkerOverlay hereOverlay;
    MapMarkerOverlay shareOverlay;

    SocialView socialView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so travelId is already set when any base-class setup runs.
        travelId = pendingTravelId;
        pendingTravelId = 0;
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_bk_user_active_map);

        initMap();

        bindViews();

        points = new ArrayList();
        shares = new ArrayList();

        pointOverlay = new RouteOverlay(mapView);

        shareOverlay = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_share));
        // Only the share overlay gets this activity as item listener, so taps on the start and
        // current-position markers never reach onItemSelected.
        shareOverlay.itemListener = this;

        startOverlay = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_start));
        hereOverlay = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_here));

        // The route, start and current-position overlays are added now; the share overlay is added
        // later by addShareMarkers, and only when there are shares.
        mapView.getOverlays().add(pointOverlay);

        mapView.getOverlays().add(startOverlay);
        mapView.getOverlays().add(hereOverlay);
        setupTitleBar();

        loadData();
    }

    void setupTitleBar() {
        navHeader.setRightImage(R.drawable.more);
        navHeader.setRightClickListener(new ToggleMapPanelListener(this));
        navHeader.setTitle("旅程轨迹");
    }


    /**
     * The tool panel and the social view start hidden; the social view is shown once a travel has
     * loaded.
     */
    void bindViews() {
        toolContainer = findViewById(R.id.toolContainer);
        toolContainer.setVisibility(View.GONE);

        detailButton = (Button)findViewById(R.id.button_detail);
        detailButton.setOnClickListener(new BkUserActiveMapDetailClickListener(this));


        prevButton = (ImageButton)findViewById(R.id.imageButton_prev);
        nextButton = (ImageButton)findViewById(R.id.imageButton_next);

        prevButton.setOnClickListener(new BkUserActiveMapPreviousClickListener(this));
        nextButton.setOnClickListener(new BkUserActiveMapNextClickListener(this));

        socialView = (SocialView)findViewById(R.id.socialView);
        socialView.setVisibility(View.GONE);
    }

    /**
     * A travel whose id is 0 gets no social view, even though setReplyable has already been
     * called for it.
     */
    void showSocialView() {
        socialView = (SocialView)findViewById(R.id.socialView);
        socialView.setVisibility(View.VISIBLE);
        socialView.hud = this;
        socialView.setReplyable(travel);

        if (travel.id == 0) {
            socialView.setVisibility(View.GONE);
        }
    }


    /**
     * TravelDetailActivity takes its list through static fields, so they are set before
     * startActivity; a one-item list with index 0 shows just this travel.
     */
    void openTravelDetail() {
        Intent intent = new Intent(this, TravelDetailActivity.class);

        ArrayList travels = new ArrayList();
        travels.add(travel);

        TravelDetailActivity.pendingTravels = travels;
        TravelDetailActivity.pendingIndex = 0;

        startActivity(intent);
    }


    /**
     * The previous and next buttons move only the share selection in shareOverlay, not along the
     * route.
     */
    void selectPreviousShare() {
        shareOverlay.selectPrevious();
    }

    void selectNextShare() {
        shareOverlay.selectNext();
    }


    /**
     * The reply comes back through onResponse, which matches it by the function name
     * GetUserActiveTravel.
     */
    void requestTravelActive () {
        showDefaultLoading();
        JSONObject params = new JSONObject();
        try {
            params.put("travel_id", travelId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        sendRequest("GetUserActiveTravel", params);
    }


    /**
     * Only a successful response goes on to saveToCache.
     */
    void onUserActiveResponse(ApiMessage apiMessage) {
        parseTravelResponse(apiMessage);
        if (apiMessage.isSuccess()) {
            saveToCache();
        }
    }

    /**
     * onFinished runs first, so loading ends even when the request failed; a failed reply leaves
     * travel, points and shares as they were. On success points is cleared even if the reply has
     * no points array, but the route is redrawn only when that array is present.
     */
    void parseTravelResponse(ApiMessage apiMessage) {
        onFinished();
        if (apiMessage.isSuccess()) {
            travel = TravelRecord.fromJson(apiMessage.responseParams.optJSONObject("travel"));
            JSONArray pointsArray = null;
            points.clear();
            pointsArray = apiMessage.responseParams.optJSONArray("points");
            if (pointsArray != null) {
                for (int i = 0; i <pointsArray.length(); i++){
                    JSONObject recordJson = pointsArray.optJSONObject(i);
                    TrackPoint point = TrackPoint.fromJson(recordJson);
                    points.add(point);
                }
                showTravelPoints(points);
            }

            JSONArray shareArray = null;

            shareArray = apiMessage.responseParams.optJSONArray("shares");
            if (shareArray != null) {
                // Cleared like the points, so a repeated response replaces the shares.
                shares.clear();
                for (int i = 0; i <shareArray.length(); i++){
                    JSONObject shareJson = shareArray.optJSONObject(i);
                    ShareItem share = ShareItem.fromJson(shareJson);
                    shares.add(share);
                }
                addShareMarkers();
            }

            // Checked after parsing, so it fires both for an empty points array and for a reply
            // without one.
            if (points.size() == 0) showMessage("ta的旅程还没有产生轨迹数据。");

            if (travel != null) {
                showSocialView();
            }
        }
    }





    void addShareMarkers() {
        // The markers are rebuilt and the overlay is added once, so a repeated call adds no copies.
        shareOverlay.clearItems();
        if (shares.size() > 0 && !mapView.getOverlays().contains(shareOverlay)) {
            mapView.getOverlays().add(shareOverlay);
        }
        for (int m=0; m<shares.size(); m++) {
            ShareItem shareItem = (ShareItem)shares.get(m);
            // The item's title field is then set to the share's picture URL.
            BkOverlayItem markerItem = new BkOverlayItem(shareItem.location.getGeoPoint(), shareItem.text, "");
            markerItem.title = shareItem.getPicUrl();

            shareOverlay.addItem(markerItem);
        }
    }


    /**
     * All three route overlays are cleared first, so a second call replaces the route rather than
     * stacking it. Example: three points draw a line through all three, with the current-position
     * marker on the third and the start marker on the first; a single point gets only the
     * current-position marker, since start needs at least two.
     */
    void showTravelPoints(ArrayList ps) {
        pointOverlay.clear();
        startOverlay.clearItems();
        hereOverlay.clearItems();
        for (TrackPoint point : (ArrayList<TrackPoint>)ps) {
            pointOverlay.addPoint(point.location.getGeoPoint());
        }

        // the last point is marked as the current position
        if (ps.size() > 0) {
            TrackPoint endPoint = (TrackPoint)ps.get(ps.size() - 1);
            BkOverlayItem overlayItem = new BkOverlayItem(endPoint.location.getGeoPoint(), null, "");

            hereOverlay.addItem(overlayItem);
        }

        if (ps.size() > 1) {
            TrackPoint startPoint = (TrackPoint)ps.get(0);
            BkOverlayItem overlayItem = new BkOverlayItem(startPoint.location.getGeoPoint(), null, "");
            startOverlay.addItem(overlayItem);
        }


        mapController.a(pointOverlay.getPoints());
    }

    @Override
    public void onItemSelected(MapMarkerOverlay overlay, int index) {
        if (overlay == shareOverlay) {
            Intent i = new Intent(this, ShareDetailActivity.class);
            // The whole share list and the tapped index are handed over, so the detail screen
            // receives the full list, not just the tapped share.
            ShareDetailActivity.shareList = shares;
            ShareDetailActivity.currentIndex = index;
            startActivity(i);
        }
    }

    @Override
    public void onItemAction(MapMarkerOverlay overlay, int index) {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }


    //override super methods

    @Override
    public void loadFromServer() {
        requestTravelActive();
    }

    @Override
    public void restoreFromCache() {
        // Reads back the map that buildParams stored under getUrl and getCacheKey, so the keys
        // travel, points and shares must match there.
        HashMap cache = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
        travel = (TravelRecord)cache.get("travel");
        points = (ArrayList)cache.get("points");
        shares = (ArrayList)cache.get("shares");

        if (points != null) {
            showTravelPoints(points);
        }
        addShareMarkers();

        if (travel != null) {
            // travelId is taken from the cached travel, so a later getCacheKey uses that id.
            travelId = travel.id;
            showSocialView();
        }
    }

    @Override
    public HashMap buildParams() {
        // Adds the three loaded values to the base map; restoreFromCache reads them back by the
        // same keys.
        HashMap cache = super.buildParams();
        cache.put("travel", travel);
        cache.put("points", points);
        cache.put("shares", shares);
        return cache;
    }



    @Override
    protected void onDestroy() {
        // The social view's listener is unregistered before the base teardown.
        socialView.unregisterListener();
        super.onDestroy();
    }


    @Override
    public String getUrl() {
        return CacheManager.userActiveTravelKey;
    }

    @Override
    public String getCacheKey() {
        // Each travel gets its own entry; for example, travel 42 is cached under the key 42.
        return String.valueOf(travelId);
    }

    @Override
    public void onResponse(ApiMessage apiMessage) {
        // The base handler runs first; only GetUserActiveTravel replies are handled here.
        super.onResponse(apiMessage);
        if ("GetUserActiveTravel".equals(apiMessage.functionName)) {
            onUserActiveResponse(apiMessage);
        }
    }
}
