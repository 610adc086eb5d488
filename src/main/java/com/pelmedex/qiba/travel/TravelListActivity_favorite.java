/*
 * Lists the travels the user has marked as favourites, loaded with GetFavoriteTravelList by offset
 * and cached under favoriteTravelsKey. The delete action sends deleteFavorite, and on success the
 * item is removed by the id returned in resultData.
 */
package com.pelmedex.qiba.travel;

import android.os.Bundle;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.CacheManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelListActivity_favorite extends TravelListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.loadOrPrompt();
		
		this.subscribe("DeleteFavorite");
	}
	
	@Override
	public void onItemAction(BikeListAdapter _adapter, String action, int position)
	{
		if ("delete".equals(action))
		{
			// The delete goes ahead only when checkNetwork(true) returns false.
			if (checkNetwork(true) == false)
			{
				this.showBlankWaiting();
				TravelRecord travel = (TravelRecord) adapter.getItems().get(position);
				this.getCoreService().favoriteService.deleteFavorite("travel", travel.id);
			}
		}
	}
	
	@Override
	public void onResponse(ApiMessage message)
	{
		super.onResponse(message);
		
		if ("DeleteFavorite".equals(message.functionName))
		{
			onFinished();
			if (message.isSuccess())
			{
				// resultData is expected to be the Long id of the removed favourite.
				Long key = (Long)message.resultData;
				adapter.removeById(key.longValue());
			}
			else
			{
				handleRequestError(message);
			}
		}
		else if ("GetFavoriteTravelList".equals(message.functionName))
		{
			handleResult(message);
		}
		
	}
	
	@Override
	public String getUrl()
	{
		return CacheManager.favoriteTravelsKey;
	}

	@Override
	void onCountChanged(int offset)
	{
		if (checkNetwork(true) == false)
		{
			showBlankWaiting();
			JSONObject params = new JSONObject();
			try
			{
				params.put("offset", offset);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			getCoreService().settings.addCommonParams(params);
			// The offset goes along as request data, and handleResult processes the
			// GetFavoriteTravelList response in onResponse.
			this.sendRequestWithData("GetFavoriteTravelList", params, offset);
		}
	}

	@Override
	public String getCacheKey()
	{
		return "";
	}

	@Override
	void setupHeader()
	{
		navHeader.setTitle("ta的旅程列表");
		navHeader.setRightImage(R.drawable.edit);
		navHeader.setRightClickListener(new TravelListFavoriteClickListener(this));
	}

	@Override
	void setupFooter()
	{
	}
}
