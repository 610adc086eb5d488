/*
 * Loads the dynamics feed in pages through GetDynamicList. The offset sent with each request comes
 * back as the reply's result data and decides between replacing and appending rows. Each
 * successful page is saved to the cache, and getParams supplies the _data and _has_more entries
 * that restoreFromCache reads back. A tapped row is resolved to its travel or bike: a local copy
 * is tried first; otherwise GetTravel or GetBike is sent with the row as context, and the reply
 * stores the loaded object on that row before opening the detail screen. Rows of any other content
 * type do nothing when tapped.
 */
package com.pelmedex.qiba.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.BkUserActiveMapActivity;
import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderFragment;
import com.pelmedex.qiba.bike.Bike;
import com.pelmedex.qiba.bike.BikeDetailActivity;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;
import com.pelmedex.qiba.travel.TravelPointActivity_user;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed of user dynamics. The first page comes from a fresh request, cached rows are restored in
 * restoreFromCache, and taps open the referenced travel or bike.
 */
public class DynamicListFragment extends NavHeaderFragment implements ItemActionListener, MyListViewCallback {
	DynamicAdapter adapter;
	MyListView listView;
	
	void loadMoreItems() {
		// The current row count is the next offset.
		requestList(adapter.getItems().size());
	}
	
	@Override
	public void onItemAction(BikeListAdapter adapter, String action, int pos) {
	}
	
	/**
	 * Hands the detail screen a one-element list with index 0, so only this bike is shown.
	 */
	void openBikeDetail(final Bike bike) {
		Intent i = new Intent(getActivity(), BikeDetailActivity.class);
		ArrayList<Bike> arr = new ArrayList<Bike>();
		arr.add(bike);
		BikeDetailActivity.sharedList = arr;
		BikeDetailActivity.sharedIndex = 0;
		startActivity(i);
	}
	
	void openItem(int pos) {
		DynamicItem item = adapter.getItems().get(pos);
		if ("travel".equals(item.contentType)) {
			// A local travel record replaces any content loaded earlier. When there is neither a
			// local record nor earlier content, the travel is requested.
			if (this.getCoreService().travelHistory.findTravelById(item.contentId) != null) {
				item.content = this.getCoreService().travelHistory.findTravelById(item.contentId);
			}
			if (item.content != null) {
				openTravelDetail((TravelRecord) item.content);
				return;
			} else {
				JSONObject p = new JSONObject();
				try {
					p.put("_id", item.contentId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The row goes as context so handleTravelResponse can store the loaded record on
				// it.
				sendRequest("GetTravel", p, item);
			}
		} else if ("bike".equals(item.contentType)) {
			if (this.getCoreService().bikeService.findBike(item.contentId) != null) {
				item.content = this.getCoreService().bikeService.findBike(item.contentId);
			}
			if (item.content != null) {
				openBikeDetail((Bike) item.content);
				return;
			} else {
				JSONObject p = new JSONObject();
				try {
					p.put("_id", item.contentId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The row goes as context so handleBikeResponse can store the loaded bike on it.
				sendRequest("GetBike", p, item);
			}
		}
		
	}
	
	@Override
	public void onRefresh(MyListView view) {
		// Pull-to-refresh goes through loadFromServer, which reloads from offset 0.
		loadFromServer();
	}
	
	@Override
	public void onResponse(ApiMessage message) {
		super.onResponse(message);
		if ("GetDynamicList".equals(message.functionName)) {
			handleListResponse(message);
		} else if ("GetTravel".equals(message.functionName)) {
			handleTravelResponse(message);
		} else if ("GetBike".equals(message.functionName)) {
			handleBikeResponse(message);
		}
	}
	
	@Override
	public void onLoadMore(MyListView view) {
		loadMoreItems();
	}
	
	@Override
	public String getUrl() {
		return CacheManager.dynamicsKey;
	}
	
	void requestList(int offset) {
		// A busy fragment drops this request. Unlike the digest lists, only the offset is sent.
		if (checkBusy(true)) {
			return;
		}
		
		showBlockingWaiting();
		
		JSONObject p = new JSONObject();
		try {
			p.put("offset", offset);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		sendRequest("GetDynamicList", p, Integer.valueOf(offset));
	}
	
	void openTravelDetail(TravelRecord tr) {
		// Active travels open the live map by id; any other status opens the point view with the
		// record itself.
		if ("active".equals(tr.status)) {
			Intent i = new Intent(getActivity(), BkUserActiveMapActivity.class);
			BkUserActiveMapActivity.pendingTravelId = tr.id;
			startActivity(i);
		} else {
			Intent i = new Intent(getActivity(), TravelPointActivity_user.class);
			TravelPointActivity_user.pendingTravel = tr;
			startActivity(i);
		}
	}
	
	void handleTravelResponse(ApiMessage message) {
		
		if (message.isSuccess()) {
			TravelRecord item = TravelRecord.fromJson(message.responseParams.optJSONObject("travel"));
			// resultData is the row passed by openItem, so later taps on that row find content
			// already set and open directly.
			DynamicItem dynamicItem = (DynamicItem) message.resultData;
			dynamicItem.content = item;
			
			openTravelDetail(item);
			
		} else {
			handleRequestError(message);
		}
		
	}
	
	@Override
	public String getCacheKey() {
		return "";
	}
	
	void handleBikeResponse(ApiMessage message) {
		if (message.isSuccess()) {
			Bike item = Bike.fromJson(message.responseParams.optJSONObject("bike"));
			DynamicItem dynamicItem = (DynamicItem) message.resultData;
			dynamicItem.content = item;
			
			openBikeDetail(item);
		} else {
			handleRequestError(message);
		}
	}
	
	@Override
	public void restoreFromCache() {
		// The cache entry is looked up by getUrl and getCacheKey.
		HashMap map = this.getCoreService().cacheManager.getCache(this.getUrl(), this.getCacheKey());
		
		// Show (possible) cached items
		ArrayList<DynamicItem> items = (ArrayList<DynamicItem>) map.get("_data");
		// A cache entry without _data shows an empty list.
		if (items == null) {
			items = new ArrayList<DynamicItem>();
		}
		adapter.replaceItems(items);
		
		listView.setFooterVisible(BooleanMapUtils.getBoolean(map, "_has_more"));
		
		adapter.notifyDataSetChanged();
		listView.scrollToTop();
	}
	
	void handleListResponse(ApiMessage message) {
		
		// appendItems updates the list and the loading state for both outcomes. Saving and error
		// reporting happen here, since appendItems reports nothing.
		appendItems(message);
		if (message.isSuccess()) {
			saveToCache();
		} else {
			handleRequestError(message);
		}
		
	}
	
	void appendItems(ApiMessage message) {
		onFinished();
		listView.onLoadComplete();
		if (message.isSuccess()) {
			JSONObject data = message.responseParams;
			int offset = (Integer) message.resultData;
			// Offset 0 clears the rows first; a load-more with 20 rows requests offset 20 and
			// appends.
			if (offset == 0) {
				adapter.clear();
			}
			
			JSONArray ary = data.optJSONArray("items");
			for (int i = 0; i < ary.length(); i++) {
				JSONObject obj = (JSONObject) ary.opt(i);
				DynamicItem item = DynamicItem.fromJson(obj);
				adapter.addItem(item);
			}
			
			// A missing has_more reads as false and hides the load-more footer.
			boolean hasMore = data.optBoolean("has_more");
			listView.setFooterVisible(hasMore);
			adapter.notifyDataSetChanged();
			if (offset == 0) {
				listView.scrollToTop();
			}
			
		}
		
	}
	
	@Override
	public void loadFromServer() {
		requestList(0);
	}
	
	@Override
	public HashMap getParams() {
		HashMap map = super.getParams();
		// The footer flag comes from whether listView.footerView is non-null, not from the last
		// reply.
		BooleanMapUtils.putBoolean(map, "_has_more", listView.footerView != null);
		// ArrayList.clone makes a shallow copy. Later adapter changes do not alter the stored
		// list, but the DynamicItem objects, including their loaded content, are shared.
		map.put("_data", adapter.getItems().clone());
		return map;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflateLayout(inflater, container, savedInstanceState, R.layout.activity_bbs_category_fragment);
		
		adapter = new DynamicAdapter(getActivity());
		adapter.actionListener = this;
		initListView();
		
		listView.setAdapter(adapter);
		
		navHeader.setVisibility(View.GONE);
		
		// The view always starts with a server request from offset 0; cached rows are not shown
		// here.
		loadFromServer();
		
		return v;
	}
	
	void initListView() {
		listView = (MyListView) navBody.findViewById(R.id.mylistView1);
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setOnItemClickListener(new DynamicItemClickListener(this));
	}
	
}
