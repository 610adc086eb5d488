/*
 * Lists the user's favorite routes, paging them from the server with GetFavoriteRouteList and
 * letting items be removed with DeleteFavorite. onCountUpdated sends the current count as the
 * offset. onResponse hands list pages to onLoaded and applies confirmed deletions to the adapter.
 */
package com.pelmedex.qiba.route;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RouteListActivity_favorite extends AbstractRouteListActivity {

    @Override
    public void onItemAction(BikeListAdapter adapter, String action, int position){
        // Acts only when checkNetwork(true) is false, the same guard onCountUpdated uses to
        // skip a request.
        if("delete".equals(action) && !checkNetwork(true)){
            // The row is read from this.adapter, the activity's own list adapter, not from the
            // adapter parameter.
            RouteItem route = (RouteItem)this.adapter.getRoutes().get(position);
            getCoreService().favoriteService.deleteFavorite("route", route.id);
        }
    }

    @Override
    public void onResponse(ApiMessage msg){
        super.onResponse(msg);

        String fn = msg.functionName;
        if("DeleteFavorite".equals(fn)){
            onFinished();
            if(msg.isSuccess()){
                // For a DeleteFavorite reply, resultData is cast to Long and used as the id to
                // drop before the list is redrawn.
                Long id = (Long)msg.resultData;
                adapter.removeById(id);
                adapter.notifyDataSetChanged();
            }
            else {
                handleRequestError(msg);
            }
        }
        // Checked separately rather than with else-if, but the two names differ, so at most one
        // branch runs per message.
        if("GetFavoriteRouteList".equals(fn)) {
            super.onLoaded(msg);
        }
    }

    @Override
    public String getUrl(){
        return CacheManager.favoriteRoutesKey;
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Common settings parameters are added here; the main route list builds its request
        // without this call.
        getCoreService().settings.addCommonParams(params);
        // count goes with the request twice, once as the offset parameter and once as the extra
        // data argument.
        sendRequestWithData("GetFavoriteRouteList", params, count);
    }

    @Override
    public String getCacheKey(){
        // Returns the same empty key every time, unlike the main list, which builds its key from
        // its filter.
        return "";
    }

    @Override
    void initData(){
        navHeader.setTitle("收藏线路");
        navHeader.setRightImage(R.drawable.edit);
        navHeader.setRightClickListener(new FavoriteClickListener(this));
    }

    @Override
    void initExtras() {
        super.initExtras();

        listView.showRefreshHeader();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadOrPrompt();
        // Registers for DeleteFavorite replies so that they reach onResponse.
        subscribe("DeleteFavorite");
    }
}
