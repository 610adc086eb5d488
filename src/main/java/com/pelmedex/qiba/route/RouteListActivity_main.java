/*
 * Lists popular routes under a header where the user picks a city and types a search word. search
 * copies the header input into regionFilter and keyword and reloads. onCountUpdated builds the
 * GetRouteList request from those two fields and the current count, and getCacheKey derives a key
 * from the same fields. onResponse passes list replies to onLoaded.
 */
package com.pelmedex.qiba.route;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.Region;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.BkRegionCell;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity_main extends AbstractRouteListActivity{

    /**
     * This initializer runs when the object is constructed, before onCreate, so getCoreService is
     * called at that point.
     */
    Region regionFilter = getCoreService().selectedCity;
    String keyword;
    View headerView;
    BkRegionCell regionCell;
    EditText searchEdit;
    Button clearButton;
    Button searchButton;

    void inflateHeader(){
        headerView = getLayoutInflater().inflate(R.layout.layout_route_header,null);
        regionCell = (BkRegionCell) headerView.findViewById(R.id.regionCell);
        searchEdit = (EditText) headerView.findViewById(R.id.editText_search);
        clearButton = (Button) headerView.findViewById(R.id.button_clear);
        searchButton = (Button) headerView.findViewById(R.id.button_search);

        // The region cell shows the starting filter; its value is read back only in
        // readSearchInput.
        regionCell.setRegion(regionFilter);
        clearButton.setOnClickListener(new MainClearClickListener(this));
        searchButton.setOnClickListener(new MainSearchClickListener(this));

    }

    void clearSearch(){
        // Clears only the text box; keyword and the loaded list keep their values until search
        // runs again.
        searchEdit.setText("");
    }

    void search(){
        if(canSearch()) {
            // The input is read before loadFromServer, so the request and the cache key both use the
            // new filter.
            readSearchInput();
            loadFromServer();
        }
    }

    boolean canSearch(){
        // Always true, so every search reloads.
        return true;
    }

    void readSearchInput(){
        keyword = searchEdit.getText().toString().trim();
        regionFilter = regionCell.getRegion();
    }

    @Override
    public void onItemAction(BikeListAdapter adapter, String action, int position){}

    @Override
    public void onResponse(ApiMessage msg){
        super.onResponse(msg);
        String fn = msg.functionName;
        if("GetRouteList".equals(fn)){
            super.onLoaded(msg);
        }
    }

    @Override
    public String getUrl(){
        return CacheManager.mainRoutesKey;
    }

    @Override
    void onCountUpdated(int count){
        if(checkNetwork(true)){
            return;
        }

        showBlankWaiting();
        JSONObject params = new JSONObject();
        try {
            params.put("offset", count);
            if(regionFilter !=null){
                // The region is sent at city level; a null filter sends no region, and a blank
                // keyword sends no search key.
                params.put("region", regionFilter.toCityLevelJson());
            }
            if(!CommonUtils.isEmpty(keyword)){
                params.put("search", keyword);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequestWithData("GetRouteList", params, count);

    }

    @Override
    public String getCacheKey(){
        String key = "";
        if(regionFilter != null){
            // Example: a region whose text is R with keyword k gives the key Rk; with neither, the
            // key is empty.
            key = "" + regionFilter.toString();
        }
        if(keyword != null){
            // Only null is checked, and an empty keyword adds nothing to the key anyway.
            key = key + keyword;
        }
        return key;
    }


    @Override
    void initData(){
    }

    @Override
    void initExtras() {
        // The header is built before it is added, and this override does not call
        // super.initExtras, unlike the favorites screen.
        inflateHeader();
        listView.addHeaderView(headerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadOrPrompt();
        navHeader.setTitle("热门线路");
    }
}
