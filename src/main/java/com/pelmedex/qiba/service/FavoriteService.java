/*
 * Sends add-favorite, delete-favorite and good/bad requests as account requests. It forwards each
 * AddFavorite, DeleteFavorite and SetGoodBad result to Dispatcher without changing any local
 * state. Every request puts the current user's id in the parameters, so accountStore.currentUser
 * must be set first.
 */
package com.pelmedex.qiba.service;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteService extends BaseService {

	public void onAddFavorite(ApiMessage result) {
		dispatchResult(result);
	}

	/**
	 * Needs accountStore.currentUser to be set. The id is boxed as result data so listeners can tell
	 * which content was removed.
	 */
	public void deleteFavorite(String contentType, long id) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", getService().accountStore.currentUser.id);
			params.put("content_type", contentType);
			params.put("content_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequestWithData("DeleteFavorite", params, (Long)id);
	}

	/**
	 * Same as setGoodBad with "good"; data comes back as resultData.
	 */
	public void setGood(String contentType, long contentId, Object data) {
		setGoodBad(contentType, contentId, "good", data);
	}

	/**
	 * gb is sent as given; setGood passes "good" and setBad passes "bad".
	 */
	public void setGoodBad(String contentType, long contentId, String gb, Object data) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", getService().accountStore.currentUser.id);
			params.put("content_type", contentType);
			params.put("content_id", contentId);
			params.put("gb", gb);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequestWithData("SetGoodBad", params, data);
	}

	@Override
	public void onResponse(ApiMessage result) {
		super.onResponse(result);
		// Other actions are only logged by the base class.
		if ("AddFavorite".equals(result.functionName)) {
			onAddFavorite(result);
		} else if ("DeleteFavorite".equals(result.functionName)) {
			onDeleteFavorite(result);
		} else if ("SetGoodBad".equals(result.functionName)) {
			dispatchResult(result);
		}
	}

	/**
	 * Same as setGoodBad with "bad".
	 */
	public void setBad(String contentType, long contentId, Object data) {
		setGoodBad(contentType, contentId, "bad", data);
	}

	public void onDeleteFavorite(ApiMessage result) {
		dispatchResult(result);
	}

	/**
	 * data is sent along as resultData and returned with the result to the listeners.
	 */
	public void addFavorite(String contentType, long id, Object data) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", getService().accountStore.currentUser.id);
			params.put("content_type", contentType);
			params.put("content_id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequestWithData("AddFavorite", params, data);
	}
}
