/*
 * Shows users near the device as a pull-to-refresh list and as map markers, with the two nav
 * header tabs switching between them. A location fix from showLocation, or the GPS tracker's last
 * location in onLocationFailed, is stored on the adapter and becomes both the search origin and
 * the origin for distance labels. The first fix triggers loadNearby at offset 0, and load-more
 * requests from an offset equal to the number of users already held. "GetNearbyUserList" responses
 * fill the adapter's parallel user and location lists, rebuild the overlay and are saved to cache.
 * buildParams and restoreFromCache share map keys, so a cached list can be shown while a new fix
 * is awaited.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.pelmedex.qiba.adapter.NearbyUserAdapter;
import com.pelmedex.qiba.base.BasePointActivity;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.model.TimedLocation;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.BkUserOverlayItem;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;
import com.pelmedex.qiba.view.NavHeaderListener;
import com.pelmedex.qiba.view.UserMarkerOverlay;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyFriendActivity extends BasePointActivity implements MyListViewCallback,MapItemListener,NavHeaderListener
{
  /**
   * Records the location outcome: it is incremented on each fix, set to 1 when falling back to the
   * last ride location, and set to 2 when no location exists.
   */
  int loadState = 0;
  
  View mapRoot;
  
  NearbyUserAdapter adapter;
  MyListView listView;
  
  UserMarkerOverlay overlay;
  
  @Override
  protected void showLocation(Location location)
  {
    super.showLocation(location);
    onFinished();
    
    loadState++;
    
    // Only a fix that arrives while no origin is held starts a search; later fixes just move the
    // origin. If restoreFromCache already restored a "mycoord", no request is made here.
    boolean needsRefresh = (adapter.location == null);
    adapter.location = LocationInfo.fromMapCoordinates(location.getLatitude(), location.getLongitude());
    if (needsRefresh)
    {
      refresh();
    }
  }
  
  
  @Override
  public void onResponse(ApiMessage message)
  {
    super.onResponse(message);
    if ("GetNearbyUserList".equals(message.functionName))
    {
      handleResponse(message);
    }
  }
  @Override
  public void onRefresh(MyListView listView)
  {
    refresh();
  }
  @Override
  public void onLoadMore(MyListView listView)
  {
    loadMore();
  }


  @Override
  public void onItemSelected(MapMarkerOverlay markerOverlay, int index)
  {
    // The marker index matches the adapter index, because refreshOverlays clears the overlay and
    // adds one marker per user in adapter order.
    User user = (User) adapter.getUsers().get(index);
    openUserProfile(user);
  }
  @Override
  public void onItemAction(MapMarkerOverlay markerOverlay, int index)
  {
  }
  @Override
  public void onNavHeaderChosen(BkNavHeader header)
  {
    // Index 0 is the "列表" tab, the first title passed to showHeadersWithSub in initViews.
    if (header.getSelectedIndex() == 0)
    {
      listView.setVisibility(View.VISIBLE);
      mapRoot.setVisibility(View.GONE);
    }
    else
    {
      listView.setVisibility(View.GONE);
      mapRoot.setVisibility(View.VISIBLE);
      // Markers are re-laid out each time the map becomes visible, since the overlay may have been
      // rebuilt while the map was hidden.
      updateOverlays(overlay);
    }
  }
  
  /**
   * Rebuilds every marker from the whole adapter, pairing user i with location i. Each label is
   * the distance from adapter.location, a newline, then the relative age of that location's time.
   */
  void refreshOverlays()
  {
    overlay.clearItems();
    if (adapter.getUsers().size() > 0)
    {
      for (int i = 0; i < adapter.getUsers().size(); ++i)
      {
        User user = (User) adapter.getUsers().get(i);
        TimedLocation timedLocation = (TimedLocation) adapter.getLocations().get(i);
        
        // adapter.location is non-null on the request path, because loadNearby returns before
        // sending anything while it is null.
        double distanceMeters = CommonUtils.distanceMeters(adapter.location.getRawLatLng(), timedLocation.location.getRawLatLng());              
        
        String distanceText = CommonUtils.formatDistance(distanceMeters);
        String timeText = CommonUtils.formatRelativeTime(timedLocation.time);
        BkUserOverlayItem item = new BkUserOverlayItem(user, timedLocation.location.getGeoPoint(), distanceText + "\n" + timeText);
        overlay.addItem(item);
      }
      updateOverlays(overlay);
      // The first marker is selected only when there is at least one user, so selectIndex(0) never
      // sees an empty overlay.
      overlay.selectIndex(0);
    }
    // Invalidates even when the list is empty, so markers removed by clearItems disappear from the
    // map.
    mapView.invalidate();
  }
  @Override
  public String getUrl()
  {
    return CacheManager.nearbyUsersKey;
  }
  @Override
  public String getCacheKey()
  {
    return "";
  }
  @Override
  public void loadFromServer()
  {
    // Always reloads from the first page through refresh, which calls loadNearby(0).
    refresh();
  }
  @Override
  public void restoreFromCache()
  {
    // Reads the map that buildParams produced. A missing "_data" or "_coords" list becomes an
    // empty list, so the adapter is never given null.
    HashMap map = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
    
    ArrayList users = (ArrayList) map.get("_data");
    ArrayList dataList = (users == null) ? new ArrayList() : users;
    
    ArrayList distances = (ArrayList) map.get("_coords");
    ArrayList distancesList = (distances == null) ? new ArrayList() : distances;
    
    // A non-null restored origin makes the first showLocation skip its automatic refresh, as
    // needsRefresh there is false.
    adapter.location = (LocationInfo) map.get("mycoord");
    adapter.setUsers(dataList, distancesList);
    // Mirrors buildParams, which stores whether the footer exists as "_has_more".
    listView.setFooterVisible(BooleanMapUtils.getBoolean(map, "_has_more"));
    listView.scrollToTop();
    
    refreshOverlays();
  }
  
  @Override
  public void refresh()
  {
    loadNearby(0);
  }
  @Override
  public HashMap buildParams()
  {
    HashMap map = super.buildParams();
    // The lists are shallow-copied, so users appended to the adapter later do not change the saved
    // lists.
    map.put("_data", adapter.getUsers().clone());
    map.put("mycoord", adapter.location);
    map.put("_coords", adapter.getLocations().clone());
    map.put("_has_more", listView.footerView != null);
    return map;
  }
  protected void onLocationFailed()
  {
    // Falls back to the tracker's last location. refresh can run here without looping, because
    // adapter.location is now non-null and loadNearby gets past its null check.
    if (getCoreService().gpsTracker.lastLocation != null)
    {
      loadState = 1;
      adapter.location = LocationInfo.fromLocation(getCoreService().gpsTracker.lastLocation);
      refresh();
      onResult("使用您旅程最后的位置进行搜索...");
    }
    else
    {
      // With no location at all, no request is made and only the message is shown.
      loadState = 2;
      showMessage("没有获取到您的位置信息，无法搜索.");
    }
    
  }
  void initViews()
  {
    navHeader.showHeadersWithSub("列表", "地图");
    navHeader.listener = this;

    listView = (MyListView) findViewById(R.id.mylistView1);
    listView.refreshListener = this;
    // Shows the pull header so that onRefresh, reached through refreshListener, can reload the
    // first page.
    listView.showRefreshHeader();
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new NearbyFriendItemClickListener(this));
    
    prevButton = (ImageButton) findViewById(R.id.imageButton_prev);
    nextButton = (ImageButton) findViewById(R.id.imageButton_next);
    
    prevButton.setOnClickListener(new NearbyFriendPreviousClickListener(this));
    nextButton.setOnClickListener(new NearbyFriendNextClickListener(this));
    
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_nearby_friend);
    initMap();
    
    mapRoot = findViewById(R.id.map_root);
    
    // The overlay reports taps to this activity through itemListener, which reaches onItemSelected
    // with the marker index.
    overlay = new UserMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.map_marker_m));
    overlay.itemListener = this;
    mapView.getOverlays().add(overlay);
    
    adapter = new NearbyUserAdapter(this);
    
    initViews();
    // The list tab is the initial view, so the map is hidden until the second tab is chosen.
    mapRoot.setVisibility(View.GONE);    
    
    // Cached results are shown at once. Otherwise the loading message stays until showLocation
    // calls onFinished.
    if (hasCachedData())
    {
      restoreFromCache();
    }
    else
    {
      showLoadingMessage("正在获取位置信息...");
    }
    
    // Locating starts in both cases; its result either triggers the first search or falls back
    // through onLocationFailed.
    startLocating();
  }

  void openItem(int position)
  {
    User user = (User) adapter.getUsers().get(position);
    openUserProfile(user);
  }


  void loadMore()
  {
    // The offset equals the number of users held. For example, with 20 users held it requests
    // offset 20, and because that is not 0 the response is appended.
    loadNearby(adapter.getUsers().size());
  }
  
  ImageButton prevButton,nextButton;
  
  
  void loadNearby(int offset)
  {
    // check if we have location
    if (adapter.location == null)
    {
      // Ends the pull or load-more spinner even though nothing is sent; without a fix (the
      // waiting overlay's cancel or a pull lands here) the search falls back to the last ride point.
      listView.onLoadComplete();
      onLocationFailed();
      return;
    }
    
    // A true result from checkNetwork stops the load before any loading indicator is shown.
    if (checkNetwork(true))
    {
      return;
    }
    
    showDefaultLoading();
    JSONObject params = new JSONObject();
    try
    {
      params.put("offset", offset);
      
      if (adapter.location != null)
      {
        params.put("latitude", adapter.location.getRawLatLng().latitude);
        params.put("longitude", adapter.location.getRawLatLng().longitude);
      }
      
      // The offset goes with the request, and handleNearbyResponse reads it back from resultData
      // to choose between replacing and appending.
      startRequest(this, "GetNearbyUserList", params, offset);
    }
    catch (JSONException e)
    {
    }
    
  }
  
  void handleResponse(ApiMessage response)
  {
    handleNearbyResponse(response);
    if (response.isSuccess())
    {
      // Caching runs after handleNearbyResponse, so the adapter already holds the new page; failed
      // responses leave the cache unchanged.
      saveToCache();
    }
  }
  void handleNearbyResponse(ApiMessage response)
  {
    // Both the loading indicator and the list's pull or load-more spinner are ended, whether or
    // not the request succeeded.
    onFinished();
    listView.onLoadComplete();

    if (response.isSuccess())
    {
      int offset = (Integer) response.resultData;
      // Offset 0 replaces the list; any other offset appends a further page.
      if (offset == 0)
      {
        adapter.clear();
      }
      ArrayList<User> users = new ArrayList<User>();
      ArrayList<TimedLocation> locations = new ArrayList<TimedLocation>();

      JSONArray userList = response.responseParams.optJSONArray("users");
      for (int i = 0; i < userList.length(); ++i)
      {
        JSONObject obj = (JSONObject) userList.opt(i);
        User user = User.fromJson(obj);
        users.add(user);
      }

      JSONArray distances = response.responseParams.optJSONArray("coords");
      for (int i = 0; i < distances.length(); ++i)
      {
        JSONObject obj = (JSONObject) distances.opt(i);
        TimedLocation location = TimedLocation.fromJson(obj);
        locations.add(location);
      }
      // The "coords" entries are paired with "users" by position, so the i-th location belongs to
      // the i-th user.
      for (int i = 0; i < users.size(); ++i)
      {
        adapter.addUser(users.get(i), locations.get(i));
      }
      // The "has_more" flag controls the footer, which is what lets onLoadMore ask for the next
      // page.
      listView.setFooterVisible(response.responseParams.optBoolean("has_more"));
      adapter.notifyDataSetChanged();
      if (offset == 0)
      {
        // Only a first page scrolls to the top, so loading more keeps the user's scroll position.
        listView.scrollToTop();
      }
      // The whole overlay is rebuilt from the adapter after every successful page.
      refreshOverlays();
    }
    else
    {
      handleRequestResult(response);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
}
