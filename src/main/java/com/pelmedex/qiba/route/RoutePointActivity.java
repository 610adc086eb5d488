/*
 * Shows the recorded track of one route on a map, with start and end markers, a social bar and a
 * button that opens the route's detail pager. onCreate takes the route from pendingRoute and
 * builds the map, title and overlays. Points then come either from restoreFromCache or from a
 * GetRoutePoint request sent by loadFromServer. A reply is parsed in parsePoints, drawn by
 * showPoints, and saved through buildParams under the route id. points is the one list that
 * parsing, cache restore and cache save all share.
 */
package com.pelmedex.qiba.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BasePointActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.travel.TravelPoint;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.RouteOverlay;
import com.pelmedex.qiba.view.SocialView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoutePointActivity extends BasePointActivity {

    //静态变量，用于传递数据
    static public RouteItem pendingRoute;

    RouteItem route;
    RouteOverlay pointsOverlay;
    MapMarkerOverlay startMarker;
    MapMarkerOverlay endMarker;
    ArrayList points;

    void onRouteResponse(ApiMessage msg) {
        parsePoints(msg);
        if (msg.isSuccess()) {
            // saveToCache is called only on success, so a failed reply writes nothing to the
            // cache.
            saveToCache();
        }
    }

    void showPoints(ArrayList items) {
        // All three overlays are cleared first, so calling showPoints again replaces the drawing
        // instead of adding to it.
        pointsOverlay.clear();
        startMarker.clearItems();
        endMarker.clearItems();

        for (TravelPoint tp : (ArrayList<TravelPoint>) items) {
            pointsOverlay.addPoint(tp.coordinate.getGeoPoint());
        }
        // With one point only the end marker appears; from two points up both markers appear.
        if (items.size() > 0) {
            TravelPoint tp = (TravelPoint) items.get(items.size() - 1);
            BkOverlayItem item = new BkOverlayItem(tp.coordinate.getGeoPoint(), null, "");
            endMarker.addItem(item);
        }
        if (items.size() > 1) {
            TravelPoint tp = (TravelPoint) items.get(0);
            BkOverlayItem item = new BkOverlayItem(tp.coordinate.getGeoPoint(), null, "");
            startMarker.addItem(item);
        }

        mapController.a(pointsOverlay.getPoints());
    }

    @Override
    public void onResponse(ApiMessage msg) {
        super.onResponse(msg);
        String fn = msg.functionName;
        if ("GetRoutePoint".equals(fn)) {
            onRouteResponse(msg);
        }
    }

    @Override
    public String getUrl() {
        return CacheManager.routePointsKey;
    }

    void parsePoints(ApiMessage msg) {
        onFinished();
        if (msg.isSuccess()) {

            // points is cleared only on success, so a failed reply keeps the earlier track on
            // screen.
            points.clear();
            JSONArray array = msg.responseParams.optJSONArray("points");

            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                TravelPoint tp = TravelPoint.fromJson(json);
                points.add(tp);
            }

            showPoints(points);
        }
    }

    @Override
    public String getCacheKey() {
        // The cache key is the route id, so each route's track is cached on its own.
        return String.valueOf(route.id);
    }

    @Override
    public void restoreFromCache() {
        // A missing _data entry gives an empty track. points is a shallow clone, so later clear
        // and add calls on it leave the cached list unchanged.
        ArrayList list = (ArrayList) getCoreService().cacheManager.getCache(getUrl(), getCacheKey()).get("_data");
        if (list == null)
            list = new ArrayList();

        points = (ArrayList) list.clone();
        showPoints(points);
    }

    @Override
    public HashMap buildParams() {
        HashMap map = super.buildParams();
        // Stores a clone of points under _data, the key that restoreFromCache reads back.
        map.put("_data", points.clone());
        return map;
    }

    @Override
    public void loadFromServer() {
        showDefaultLoading();
        JSONObject params = new JSONObject();
        try {
            params.put("_id", route.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendRequest("GetRoutePoint", params);
    }

    View toolContainer;
    Button detailButton;
    SocialView socialView;

    void setupSocial(){
        toolContainer=findViewById(R.id.toolContainer);
        // The tool container starts hidden.
        toolContainer.setVisibility(View.GONE);

        detailButton=(Button)findViewById(R.id.button_detail);
        detailButton.setOnClickListener(new PointDetailClickListener(this));

        socialView=(SocialView)findViewById(R.id.socialView);
        socialView.hud = this;
        // route must already be assigned here, which onCreate does before it calls setupTitle.
        socialView.setReplyable(route);
    }

    //设置Title按钮
    void setupTitle() {
        navHeader.setRightImage(R.drawable.more);
        navHeader.setRightClickListener(new PointToggleClickListener(this));

        setupSocial();
    }

    void openDetail() {
        Intent intent = new Intent(this, RouteDetailActivity.class);
        ArrayList routes = new ArrayList();
        routes.add(route);
        // Sets the static hand-off fields that RouteDetailActivity reads in onCreate, with this
        // route as its only page.
        RouteDetailActivity.pendingRoutes = routes;
        RouteDetailActivity.pendingIndex = 0;
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_route_point);

        // pendingRoute is read and then cleared; it must be set before launch, because getCacheKey
        // and loadFromServer read route.id.
        route = pendingRoute;
        pendingRoute = null;
        this.initMap();
        setupTitle();
        // points and the overlays are created before loadData, so showPoints has them ready
        // whenever it draws.
        points = new ArrayList();
        pointsOverlay = new RouteOverlay(mapView);
        startMarker = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_start));
        endMarker = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_end));
        mapView.getOverlays().add(pointsOverlay);
        mapView.getOverlays().add(startMarker);
        mapView.getOverlays().add(endMarker);
        loadData();
        navHeader.setTitle("线路轨迹");
    }

    @Override
    protected void onDestroy() {
        // The social view's listener is unregistered before the superclass teardown runs.
        socialView.unregisterListener();
        super.onDestroy();
    }
}
