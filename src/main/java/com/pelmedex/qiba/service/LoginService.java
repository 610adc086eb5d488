/*
 * Sends the Login request and applies the response to the shared BkCoreService. On success without
 * a forced update, it fills currentUser, or creates it if missing, and loads the three user lists.
 * It also copies remote versions into the bike and travel services, points the account folders at
 * the user id and starts refreshes. When httpCode is 0 it only resumes an active travel, and on
 * other failures it blanks the user's password and profile fields. In every case it then starts or
 * stops location upload by credentials, starts listening on the connection and dispatches Login
 * and then AccountDataChanged.
 */
package com.pelmedex.qiba.service;

import java.io.File;

import com.pelmedex.qiba.model.ClientInfo;
import com.pelmedex.qiba.model.User;
import com.pelmedex.qiba.model.UserCounts;
import com.pelmedex.qiba.model.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginService extends BaseService {
	public VersionInfo updateInfo;
	/**
	 * Password from the last login call, held until the response so it can be put on the user.
	 */
	String pendingPassword;

	public void onLogin(ApiMessage result) {
		BkCoreService core = BkCoreService.getInstance();
		if (result.isSuccess()) {
			updateInfo = VersionInfo.fromJson(result.responseParams.optJSONObject("update_info"));
			// resultData is replaced with updateInfo so Login listeners can read it.
			result.resultData = updateInfo;
			// A forced update skips all account setup, but the steps after this chain still run.
			if (!updateInfo.forceUpdate) {
				if (core.accountStore.currentUser == null) {
					core.accountStore.currentUser = new User();
				}
				User user = core.accountStore.currentUser;
				core.connected = true;
				user.fillFromJson(result.responseParams.optJSONObject("user"));
				// Settings are written only when the server's publicLocation differs from the
				// stored one.
				if (core.settings.publicLocation != user.publicLocation) {
					core.settings.publicLocation = user.publicLocation;
					core.settings.save();
				}
				// An id of 0 leaves the user's password as it was.
				if (user.id != 0) {
					user.password = pendingPassword;
				}
				core.accountStore.loadAttentionUsers(result.responseParams.optJSONArray("users_atten_byme"));
				core.accountStore.loadFollowerUsers(result.responseParams.optJSONArray("users_atten_tome"));
				core.accountStore.loadRecommendedUsers(result.responseParams.optJSONArray("users_atten_other"));
				core.accountStore.saveCache();
				core.apnService.setApn(UserCounts.fromJson(result.responseParams.optJSONObject("apn")));
				JSONObject versions = result.responseParams.optJSONObject("versions");
				// Each version is copied only when its key is present, so a missing key keeps the
				// old remoteVersion.
				if (versions != null) {
					if (versions.has("bike_brand")) {
						core.bikeBrandService.remoteVersion = versions.optString("bike_brand");
					}
					if (versions.has("bike_type")) {
						core.bikeTypeService.remoteVersion = versions.optString("bike_type");
					}
					if (versions.has("bike")) {
						core.bikeService.remoteVersion = versions.optString("bike");
					}
					if (versions.has("travel_history")) {
						core.travelHistory.remoteVersion = versions.optString("travel_history");
					}
					if (versions.has("travel_active")) {
						core.travelTracker.remoteVersion = versions.optString("travel_active");
					}
				}
				// The account folders, with the cache folder the per-account files (share_pending.json...)
				// use, follow the logged-in id as initStorage sets them at start. This must follow
				// fillFromJson so the id is current.
				core.setAccountDirs(user.id);
				core.bikeBrandService.refresh();
				core.bikeTypeService.refreshIfOutdated();
				// These three calls run only with credentials; the brand and type refreshes above
				// run regardless.
				if (core.hasCredentials()) {
					core.travelHistory.requestHistory();
					core.bikeService.refreshIfOutdated();
					core.travelTracker.fetchActiveTravelIfStale();
				}
				core.sharePendingQueue.resumeIfOnline();
				// A stored travel first has its points uploaded, then is resumed unless paused.
				if (core.travelTracker.hasTravel()) {
					core.travelTracker.uploadPoints();
					if (!core.travelTracker.isPaused()) {
						core.travelTracker.resumeTravel();
					}
				}
			}
		} else if (result.httpCode == 0) {
			if (core.travelTracker.hasTravel() && !core.travelTracker.isPaused()) {
				core.travelTracker.resumeTravel();
			}
		} else {
			// Needs accountStore.currentUser to be set.
			core.accountStore.currentUser.password = "";
			core.accountStore.currentUser.portrait = "";
			core.accountStore.currentUser.portraitThumb = "";
			core.accountStore.currentUser.nickname = "";
			core.accountStore.currentUser.region = null;
		}
		if (core.hasCredentials()) {
			// Location upload starts only when no travel is held.
			if (!core.travelTracker.hasTravel()) {
				core.locationUploadService.start();
			}
		} else {
			core.locationUploadService.stop();
		}
		core.connection.startListening();
		Dispatcher.getInstance().dispatch(result);
		Dispatcher.getInstance().dispatchAction("AccountDataChanged");
	}	

	public void login(String username, String password) {
		pendingPassword = password;
		ClientInfo clientInfo = new ClientInfo(AppConfig.appVersion);
		JSONObject params = new JSONObject();
		try {
			params.put("username", username);
			params.put("password", password);
			params.put("client_info", clientInfo.toJson());
		} catch (JSONException e) {			
		}
		// startUserRequest reads the username and password from currentUser, not from these
		// arguments, so currentUser must already exist.
		startUserRequest(this, "Login", params, null);
	}

	@Override
	public void onResponse(ApiMessage result) {
		// super.onResponse is not called, so Login results skip the base log.
		if ("Login".equals(result.functionName)) {
			onLogin(result);
		}
	}	
}
