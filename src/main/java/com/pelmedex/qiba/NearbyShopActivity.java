/*
 * Searches for map points of interest near the device, using a keyword that is typed or picked
 * from dialogs, and shows the results as a list and as map markers. The position comes from
 * showLocation, or from the tracker's last location in onLocationFailed. searchByInput checks the
 * input and the position and resets paging, then startSearch starts a ShopSearchThread carrying
 * the cursor, page index, keyword, area and searchHandler. showPois filters the items it is given,
 * appends them to the adapter and rebuilds every marker. Pull-to-refresh does nothing, and
 * load-more starts a new search when no cursor is held; otherwise it continues with the held
 * cursor.
 */
package com.pelmedex.qiba;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.amap.mapapi.c.a;
import com.amap.mapapi.core.PoiItem;
import com.pelmedex.qiba.adapter.NearbyShopAdapter;
import com.pelmedex.qiba.base.BaseMapActivity;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ArrayPickDialog;
import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.BkOverlayItem;
import com.pelmedex.qiba.view.BrandPickDialog;
import com.pelmedex.qiba.view.MapItemListener;
import com.pelmedex.qiba.view.MapMarkerOverlay;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;
import com.pelmedex.qiba.view.NavHeaderListener;

import java.util.ArrayList;
import java.util.List;

public class NearbyShopActivity extends BaseMapActivity implements MyListViewCallback,MapItemListener,NavHeaderListener
{
  EditText searchEdit;
  
  Button clearButton;
  Button keywordButton;
  Button brandButton;
  Button searchButton;
  
  /**
   * Choices for the keyword dialog. Each entry separates alternative terms with "|", the same form
   * the empty-input hint asks for.
   */
  ArrayList keywords;
  
  View mapRoot;
  NearbyShopAdapter adapter;
  MyListView listView;
  
  /**
   * Handed to the search thread as its result. null means a fresh search, which searchByInput
   * enforces by resetting it.
   */
  a cursor;
  int pageIndex;
  
  MapMarkerOverlay overlay;
  
  int selectedKeyword = 0;
  
  
  @Override
  protected void showLocation(Location location)
  {
    super.showLocation(location);
    onFinished();
    
    // Unlike the friends screen, a fix does not start a search; it only sets the origin for
    // searching and for distance labels.
    adapter.location = LocationInfo.fromMapCoordinates(location.getLatitude(), location.getLongitude());
  }
  
  @Override
  public void onResponse(ApiMessage message)
  {
    super.onResponse(message);
  }
  @Override
  public void onRefresh(MyListView listView)
  {
  }
  @Override
  public void onLoadMore(MyListView listView)
  {
    // With no cursor held, load-more acts like pressing search, including its input and location
    // checks.
    if(cursor == null){
      searchByInput();
    }else{
      startSearch();
    }
  }

  @Override
  public void onItemSelected(MapMarkerOverlay markerOverlay, int index)
  {
  }
  @Override
  public void onItemAction(MapMarkerOverlay markerOverlay, int index)
  {
  }
  @Override
  public void onNavHeaderChosen(BkNavHeader header)
  {
    if (header.getSelectedIndex() == 0)
    {
      listView.setVisibility(View.VISIBLE);
      mapRoot.setVisibility(View.GONE);
    }
    else
    {
      listView.setVisibility(View.GONE);
      mapRoot.setVisibility(View.VISIBLE);
      updateOverlays(overlay);
    }
  }
  

  void initViews()
  {
    navHeader.showHeadersWithSub("列表", "地图");
    navHeader.listener = this;
    
    // The search controls are inflated as a list header, so they scroll together with the results.
    View headerView = getLayoutInflater().inflate(R.layout.layout_nearby_shop_header, null);
    searchEdit = (EditText) headerView.findViewById(R.id.editText_search);
    
    clearButton = (Button) headerView.findViewById(R.id.button_clear);
    keywordButton = (Button) headerView.findViewById(R.id.button_keyword);
    brandButton = (Button) headerView.findViewById(R.id.button_brand);
    searchButton = (Button) headerView.findViewById(R.id.button_search);
    
    // The keyword list is filled before the listeners are attached, so the keyword dialog always
    // has its choices.
    initKeywords();
    
    clearButton.setOnClickListener(new NearbyShopClearClickListener(this));
    keywordButton.setOnClickListener(new NearbyShopKeywordClickListener(this));
    brandButton.setOnClickListener(new NearbyShopCategoryClickListener(this));
    searchButton.setOnClickListener(new NearbyShopSearchClickListener(this));
    
    listView = (MyListView) findViewById(R.id.mylistView1);
    listView.refreshListener = this;
    // The header is added before setAdapter, which older ListView versions require.
    listView.addHeaderView(headerView);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new NearbyShopItemClickListener(this));
    
    prevButton = (ImageButton) findViewById(R.id.imageButton_prev);
    nextButton = (ImageButton) findViewById(R.id.imageButton_next);
    prevButton.setOnClickListener(new NearbyShopPreviousClickListener(this));
    nextButton.setOnClickListener(new NearbyShopNextClickListener(this));
    
  }

  protected void onLocationFailed()
  {
    // Ends the waiting shown in onCreate, as showLocation does.
    onFinished();
    if (getCoreService().gpsTracker.lastLocation != null)
    {
      // No message is shown here; searchByInput later reports a missing position if no location
      // was set.
      adapter.location = LocationInfo.fromLocation(getCoreService().gpsTracker.lastLocation);
    }
    else
    {
      // 没有定位的时候也不做什么
    }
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
    // Reuses the friends layout, whose map_root, mylistView1 and prev/next button ids this screen
    // looks up.
    setContentLayout(R.layout.activity_nearby_friend);
    initMap();
    
    mapRoot = findViewById(R.id.map_root);
    
    overlay = new MapMarkerOverlay(mapView, MapMarkerOverlay.createMarker(this, R.drawable.poi_1));
    overlay.itemListener = this;
    mapView.getOverlays().add(overlay);
    
    adapter = new NearbyShopAdapter(this);
    
    initViews();
    mapRoot.setVisibility(View.GONE);    
    
    // No cache is used, so every start waits for a fix before the user can search.
    showLoadingMessage("正在获取位置信息...");
    startLocating();
  }

  void openItem(int position)
  {
    // Switches to the map tab and highlights the marker at the same position. This relies on
    // showPois adding one marker per shop in adapter.shops order.
    navHeader.setSelectedIndex(1);
    onNavHeaderChosen(navHeader);
    overlay.selectIndex(position); 
  }

  
  ImageButton prevButton,nextButton;
  
  void initKeywords()
  {
    keywords = new ArrayList();
    
    keywords.add("自行车|骑行");
    keywords.add("餐饮");
    keywords.add("便利店|超市");
    keywords.add("住宿");
    keywords.add("银行|取款机");
    keywords.add("户外|运动");
    keywords.add("医院|药店");
    keywords.add("公安局|派出所");
    keywords.add("邮局");
  }
  void showKeywordDialog()
  {
    ArrayPickDialog arrayPickDialog = new ArrayPickDialog(this, keywords);
    arrayPickDialog.setCallback(new NearbyShopStringResultListener(this));
    arrayPickDialog.show();
  }
  void showCategoryDialog()
  {
    BrandPickDialog brandPickDialog = new BrandPickDialog(this);
    brandPickDialog.setCallback(new NearbyShopBikeSelectListener(this));
    brandPickDialog.show();
  }
  void searchByInput()
  {
    // Input that is empty after trimming is rejected, but startSearch sends the untrimmed text.
    if (CommonUtils.isEmpty(searchEdit.getText().toString().trim()))
    {
      showMessage("请输入关键字\n多个关键字以\"|\"分隔\n");
      return;
    }
    if(adapter.location == null)
    {
      showMessage("没有定位到当前位置,无法搜索.");
      return;
    }
    // A new search drops the previous results and paging so that the next thread starts at page 0
    // without a cursor.
    adapter.shops.clear();
    pageIndex = 0;
    cursor = null;
    
    startSearch();
  }
  
  void startSearch()
  {
    if(checkNetwork(true))
    {
      return;
    }
    showDefaultLoading();
    // The search runs on a separate thread; its outcome comes back through searchHandler, which is
    // assigned below.
    ShopSearchThread searchThread = new ShopSearchThread(this);
    searchThread.result = cursor;
    searchThread.pageIndex = pageIndex;
    searchThread.keyword = searchEdit.getText().toString();
    searchThread.searchArea = adapter.location;
    searchThread.handler = searchHandler; 
    searchThread.start();
  }
  
  
  void showPois(List poiList)
  {
    if(poiList != null){
      for(PoiItem item : (List<PoiItem>)poiList){
        // "电动自行车" is cut to "电动" first. A title with "电动" or "摩托" is then skipped unless it
        // still names "自行车" or "单车"; for example "A电动自行车" is skipped and "B摩托单车" is kept.
        String title = item.b().replace("电动自行车", "电动"); // 排除电动自行车、摩托车
        if(title.indexOf("电动") >= 0 || title.indexOf("摩托") >= 0){
          if(title.indexOf("自行车") < 0 && title.indexOf("单车") < 0){
            continue;
          }
        }
        adapter.shops.add(item);
      }
     
      adapter.notifyDataSetChanged();

      overlay.clearItems();
      // Markers are rebuilt from all shops held, not only the new page, so marker index i always
      // matches shop index i.
      for (PoiItem item:(ArrayList<PoiItem>)adapter.shops)
      {  
        
        // Each distance is measured from the shop's point to the converted form of
        // adapter.location.
        String distance = CommonUtils.formatDistance(CommonUtils.distanceMeters(LatLng.fromGeoPoint(item.d()), adapter.location.getConvertedLatLng()));
        
        BkOverlayItem shopOverlayItem = new BkOverlayItem(item.d(), item.b(), item.c() + "\n" + distance);
       
        overlay.addItem(shopOverlayItem);
      }
      
      updateOverlays(overlay);
      mapView.invalidate();
    }else{
      // A null list still notifies the adapter, so the clearing done by searchByInput is shown.
      adapter.notifyDataSetChanged();
    }
  }
  
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
      return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
      return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onDestroy()
    {
      super.onDestroy();
    }


    /**
     * Created when the activity is constructed, so it exists before any startSearch call passes it
     * to a thread.
     */
    Handler searchHandler = new NearbyShopHandler(this);
}
