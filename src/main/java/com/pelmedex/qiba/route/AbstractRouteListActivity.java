/*
 * Shared base for screens that list routes: it wires a MyListView to a RouteAdapter, turns paged
 * server responses into RouteItem rows, and saves and restores the list through the cache. A
 * response goes through onLoaded, which fills the adapter via handleResult and then either calls
 * saveToCache or reports the error. buildParams and restoreFromCache mirror each other through the
 * "_data" and "_has_more" keys. Tapping a row hands the chosen route to RoutePointActivity through
 * a static field.
 */
package com.pelmedex.qiba.route;

import android.content.Intent;
import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderActivity;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractRouteListActivity extends NavHeaderActivity
        implements ItemActionListener, MyListViewCallback {

    MyListView listView;
    RouteAdapter adapter;

    /**
     * Reports how many rows the adapter holds now, which is the loaded count rather than any
     * server total.
     */
    void updateCount() {
        onCountUpdated(adapter.getRoutes().size());
    }

    /**
     * handleResult runs first, so the adapter and footer already hold the new page before
     * saveToCache is called. On failure the rows are left as they were and the message goes to
     * handleRequestError.
     */
    void onLoaded(ApiMessage message) {
        handleResult(message);
        if (message.isSuccess()) {
            saveToCache();
        } else {
            handleRequestError(message);
        }
    }

    @Override
    public void onRefresh(MyListView listview) {
        loadFromServer();
    }

    @Override
    public HashMap buildParams() {
        HashMap hashmap = super.buildParams();
        // A present footer means more pages exist. Saving it lets restoreFromCache show the footer
        // again.
        BooleanMapUtils.putBoolean(hashmap, "_has_more", listView.footerView != null);
        // clone makes a shallow copy of the list, so later adapter edits don't change the stored
        // list, though the RouteItem objects themselves are shared.
        hashmap.put("_data", adapter.getRoutes().clone());
        return hashmap;
    }

    void onItemSelected(int position) {
        // RouteAdapter.getItemId returns the position, so the index passed from ItemClickListener
        // matches the routes list. Items whose isValid is false open nothing.
        RouteItem routeitem = (RouteItem) adapter.getRoutes().get(position);
        if (routeitem.isValid()) {
            // The route travels through a static field rather than the Intent, so it has to be set
            // before startActivity.
            RoutePointActivity.pendingRoute = routeitem;
            Intent intent = new Intent(this, RoutePointActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void handleRequestError(ApiMessage message) {
        super.handleRequestError(message);
    }

    @Override
    public void onLoadMore(MyListView listview) {
        // Loading more only reports the count of rows already held.
        updateCount();
    }

    /**
     * Empty hook for row counts: loadFromServer passes 0 and updateCount passes the adapter size.
     */
    void onCountUpdated(int count) {

    }

    void handleResult(ApiMessage message) {
        onFinished();
        listView.onLoadComplete();
        if (message.isSuccess()) {
            // resultData carries the request offset as an Integer. Offset 0 is a fresh first page,
            // so the list is cleared and later scrolled to the top. For example, offset 0 with 10
            // items leaves exactly those 10 rows. A nonzero offset appends after the existing
            // rows, and addRoute drops ids already present.
            int offset = (Integer) message.resultData;
            if (offset == 0) {
                adapter.clear();
            }
            JSONArray array = message.responseParams.optJSONArray("items");
            for (int i = 0; i < array.length(); i++) {
                RouteItem routeitem = RouteItem.fromJson((JSONObject) array.opt(i));
                adapter.addRoute(routeitem);
            }

            // A missing "has_more" reads as false and hides the footer.
            listView.setFooterVisible(message.responseParams.optBoolean("has_more"));
            adapter.notifyDataSetChanged();
            if (offset == 0) {
                listView.scrollToTop();
            }
        }
    }

    @Override
    public void restoreFromCache() {
        HashMap hashmap = getCoreService().cacheManager.getCache(getUrl(), getCacheKey());
        ArrayList arraylist = (ArrayList) hashmap.get("_data");
        // A cache entry without "_data" shows an empty list instead of failing.
        if (arraylist == null) {
            arraylist = new ArrayList();
        }
        adapter.replaceAll(arraylist);
        listView.setFooterVisible(BooleanMapUtils.getBoolean(hashmap, "_has_more"));
        adapter.notifyDataSetChanged();
        listView.scrollToTop();
    }

    /**
     * Empty hooks that onCreate calls after initListView and before the adapter is attached.
     */
    void initData() {
    }

    @Override
    public void loadFromServer() {
        onCountUpdated(0);
    }

    void initExtras() {
    }

    void initListView() {
        listView = (MyListView) findViewById(R.id.mylistView1);
        listView.refreshListener = this;
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter exists before initListView, and setAdapter runs only after initData and
        // initExtras.
        setContentLayout(R.layout.activity_sht);

        adapter = new RouteAdapter(this);
        adapter.actionListener = this;
        initListView();
        initData();
        initExtras();
        listView.setAdapter(adapter);


    }

}
