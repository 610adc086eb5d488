/*
 * Shows a paged distance ranking for a period of days, fetched with GetTopList and cached per days
 * value. loadFromServer and pull-to-refresh load offset 0, while load-more uses the current item
 * count as its offset. Each request carries a TopListLoadState naming the adapter, list and
 * offset, which parseItems reads back from the response to decide whether to replace or append. On
 * success the result is saved to cache, with getParams supplying the _data list and _has_more flag
 * that restoreFromCache reads back.
 */
package com.pelmedex.qiba.toplist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.adapter.ItemActionListener;
import com.pelmedex.qiba.base.NavHeaderFragment;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.travel.TravelListActivity_user;
import com.pelmedex.qiba.util.BooleanMapUtils;
import com.pelmedex.qiba.view.MyListView;
import com.pelmedex.qiba.view.MyListViewCallback;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopListFragment extends NavHeaderFragment implements ItemActionListener, MyListViewCallback
{
	/**
	 * days is sent with each request, serves as the cache key and is passed on to the adapter. It
	 * is kept in the arguments, which a fragment rebuilt through the empty constructor reads back.
	 */
	public TopListFragment(int _days)
	{
		this.days = _days;
		Bundle args = new Bundle();
		args.putInt("days", _days);
		setArguments(args);
	}

	public TopListFragment()
	{
	}
	View contentView;
	private MyListView listView;
	TopListAdapter adapter;
	int days;

	void initLayout()
	{
		setupListView();
	}

	void loadMore()
	{
		// The offset is the number of items already held, so the next page starts after the last
		// one; any overlap by id is dropped in addItem.
		loadPage(adapter.getItems().size());
	}

	@Override
	public void onItemAction(BikeListAdapter _adapter, String action, int position)
	{
	}

	@Override
	public void onRefresh(MyListView listView)
	{
		// A pull-to-refresh goes through loadFromServer, which reloads from offset 0.
		loadFromServer();
	}

	void openTravel(MyListView view, int index)
	{
		// index is the adapter position, taken from the item id by the click listener.
		User user = (User) adapter.items.get(index);
		if (user != null)
		{
			Intent intent = new Intent(this.getActivity(), TravelListActivity_user.class);
			// The user is handed over through the static pendingUser field, not through the
			// intent.
			TravelListActivity_user.pendingUser = user;
			this.getActivity().startActivity(intent);
		}
	}

	void loadPage(int offset)
	{
		// A request is sent only when checkBusy(true) returns false; otherwise the call does
		// nothing.
		if (this.checkBusy(true) == false)
		{
			this.showDefaultWaiting();
			JSONObject params = new JSONObject();
			try
			{
				params.put("offset", offset);
				params.put("category", "digest");
				params.put("days", days);
				// parseItems expects message.resultData to be this object and reads the offset,
				// adapter and list from it.
				TopListLoadState state = new TopListLoadState(this);
				state.listView = listView;
				state.adapter = adapter;
				state.offset = offset;
				this.sendRequest("GetTopList", params, state);
			}
			catch (JSONException e)
			{
			}
		}
	}

	@Override
	public void onResponse(ApiMessage message)
	{
		super.onResponse(message);

		if ("GetTopList".equals(message.functionName))
		{
			onTopListResponse(message);
		}
	}

	@Override
	public void onLoadMore(MyListView listView)
	{
		loadMore();
	}

	@Override
	public String getUrl()
	{
		return "distance_top_list";
	}

	void onTopListResponse(ApiMessage message)
	{
		// parseItems reports a failure itself.
		this.parseItems(message);

		if (message.isSuccess() == true)
		{
			saveToCache();
		}
	}

	@Override
	public String getCacheKey()
	{
		// The days value as decimal text, so 7 becomes "7" and each period has its own cache entry
		// under the same url.
		return String.format("%d", days);
	}

	void parseItems(ApiMessage message)
	{
		// These run before the success check, so waiting and load-more state end on failure as
		// well as on success.
		this.onFinished();
		TopListLoadState state = (TopListLoadState) message.resultData;
		state.listView.onLoadComplete();
		if (message.isSuccess() == true)
		{
			int offset = state.offset;
			if (offset == 0)
			{
				state.adapter.clearItems();
			}
			JSONArray items = message.responseParams.optJSONArray("items");
			for (int i = 0; i < items.length(); i++)
			{
				User user = User.fromJson((JSONObject) items.opt(i));
				state.adapter.addItem(user);
			}
			// The footer is shown only when the server reports has_more; getParams later reads the
			// footer state back for the cache.
			state.listView.setFooterVisible(message.responseParams.optBoolean("has_more"));

			// Recomputed after the whole page is added, so all pages share one strip scale.
			state.adapter.maxDistance = state.adapter.maxDistanceOf();
			state.adapter.notifyDataSetChanged();
			if (offset == 0)
			{
				state.listView.scrollToTop();
			}
		}
		else
		{
			handleRequestError(message);
		}
	}

	@Override
	public void restoreFromCache()
	{
		// The cached map holds the _data list and the _has_more flag written by getParams.
		HashMap data = this.getCoreService().cacheManager.getCache(this.getUrl(), getCacheKey());
		ArrayList items = (ArrayList) data.get("_data");
		if (items == null)
		{
			items = new ArrayList();
		}
		adapter.setItems(items);

		listView.setFooterVisible(BooleanMapUtils.getBoolean(data, "_has_more"));
		adapter.maxDistance = adapter.maxDistanceOf();

		listView.scrollToTop();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void loadFromServer()
	{
		loadPage(0);
	}

	@Override
	public HashMap getParams()
	{
		HashMap params = super.getParams();
		// Whether more pages exist is stored as whether the footer view is present.
		BooleanMapUtils.putBoolean(params, "_has_more", listView.footerView != null);
		// ArrayList.clone gives a new list with the same User objects, so later clears of the
		// adapter list leave the cached list intact.
		params.put("_data", adapter.getItems().clone());
		return params;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setupListView copies days to the adapter, so it must be read here before onCreateView
		// runs.
		days = getArguments().getInt("days");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// contentView must be set before initLayout, because setupListView looks up the list inside
		// it.
		contentView = this.inflateLayout(inflater, container, savedInstanceState, R.layout.activity_bk_top_list_fragment);

		initLayout();
		this.navHeader.setVisibility(View.GONE);
		this.loadOrPrompt();

		return contentView;
	}

	void setupListView()
	{
		listView = (MyListView) contentView.findViewById(R.id.mylistView1);
		adapter = new TopListAdapter(this.getActivity());

		// listener
		listView.refreshListener = this;
		listView.showRefreshHeader();
		listView.setOnItemClickListener(new TopListItemClickListener(this));

		adapter.days = days;
		adapter.actionListener = this;
		listView.setAdapter(adapter);
	}
}
