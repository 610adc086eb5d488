/*
 * Keeps two flags that load and save copy to and from the shared prefs, and derives network checks
 * from the core service's live connection state.
 */
package com.pelmedex.qiba.service;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmedex.qiba.model.Region;

/**
 * User settings kept in the "bike" preferences: location sharing and the network policy.
 */
public class Settings {
	// Others may see my current location; uploaded in the background while true.
	public boolean publicLocation = true;
	// Allows network use while the app is in the background.
	public boolean backgroundNet = true;

	public void load() {
		SharedPreferences prefs = BkCoreService.getBikePrefs();
		// The current field values are the defaults, so on first launch both flags stay true.
		publicLocation = prefs.getBoolean("setting_public_location", publicLocation);
		backgroundNet = prefs.getBoolean("setting_background_net", backgroundNet);
	}

	public void save() {
		SharedPreferences.Editor editor = BkCoreService.getBikePrefs().edit();
		editor.putBoolean("setting_public_location", publicLocation);
		editor.putBoolean("setting_background_net", backgroundNet);
		// commit writes synchronously before save returns.
		editor.commit();
	}

	public boolean canUseLocation() {
		return publicLocation;
	}

	public boolean isOnline() {
		return BkCoreService.getInstance().connection.isNetworkAvailable();
	}

	public boolean canShare() {
		// Sharing depends only on connectivity, not on either flag.
		return isOnline();
	}

	public boolean isBackgroundNetAllowed() {
		// Both the user's flag and a live network are required; either one false blocks background
		// use.
		return backgroundNet && isOnline();
	}

	/**
	 * Adds the session's city, chosen in the slide menu, to a list request.
	 */
	public void addCommonParams(JSONObject params) {
		Region city = BkCoreService.getInstance().selectedCity;
		// A missing city or a city id of 0 adds nothing, so the request goes out without a city
		// filter.
		if (city != null && city.getCityId() != 0) {
			try {
				params.put("city", city.toCityLevelJson());
			} catch (JSONException e) {
			}
		}
	}
}
