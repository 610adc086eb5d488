/*
 * Sends Register for a filled User that is given the current user's id. On the response it
 * dispatches the result and then AccountDataChanged.
 */
package com.pelmedex.qiba.service;

import com.pelmedex.qiba.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterService extends BaseService {

	public void register(User registeredUser) {
		// Needs accountStore.currentUser to be set.
		registeredUser.id = getService().accountStore.currentUser.id;
		JSONObject params = new JSONObject();
		try {
			params.put("user", registeredUser.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The User object comes back as resultData.
		sendRequestWithData("Register", params, registeredUser);
	}

	public void onRegister(ApiMessage result) {
		BkCoreService.getInstance();
		Dispatcher.getInstance().dispatch(result);
		Dispatcher.getInstance().dispatchAction("AccountDataChanged");
	}	

	@Override
	public void onResponse(ApiMessage result) {
		if ("Register".equals(result.functionName)) {
			onRegister(result);
		}
	}
}
