/*
 * Uploads the user's location at most once every ten minutes while the loop runs. requestLocation
 * starts a LocationTracker when credentials exist and settings allow location, and always
 * schedules PeriodicLocationTask to call it again after ten minutes. The first fix from a tracker
 * goes to uploadLocation, and the tracker is stopped after its first callback. stop removes the
 * pending task and detaches and stops any tracker.
 */
package com.pelmedex.qiba.service;

import android.location.Location;
import android.os.Handler;

import java.util.Date;

import com.pelmedex.qiba.util.LocationCallback;
import com.pelmedex.qiba.util.LocationTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationUploadService extends BaseService implements LocationCallback {
	Date lastUploadTime;
	Handler handler;
	Runnable periodicTask;
	LocationTracker locationRequest;
	
	public LocationUploadService() {
		this.handler = new Handler();
		this.periodicTask = new PeriodicLocationTask(this);
	}
	
	void requestLocation() {
		Settings state = getService().settings;
		if (getService().hasCredentials() && state.canUseLocation()) {
			// Any tracker left from the previous round is detached and stopped before a new one
			// starts.
			if (locationRequest != null) {
				locationRequest.callback = null;
				locationRequest.stopTracking();
				locationRequest = null;
			}
			locationRequest = new LocationTracker(getService());
			locationRequest.callback = this;
			locationRequest.startTracking();
		}
		// Rescheduled on every run, even when no tracker starts; 10 * 60 * 1000 ms is ten minutes.
		handler.postDelayed(periodicTask, 10 * 60 * 1000);		
	}
	
	void uploadLocation(Location location) {
		// A running account request of this service is cancelled so the upload can take the slot.
		if (isUserRequestRunning()) {
			cancelRequests();
		}
		Date now = new Date();
		// With the last upload at 12:00, a fix at 12:09 is dropped and one at 12:10 is sent;
		// lastUploadTime moves only when a request goes out.
		if (lastUploadTime == null || now.getTime() - lastUploadTime.getTime() >= 10 * 60 * 1000) {
			lastUploadTime = now;
			JSONObject params = new JSONObject();
			try {
				params.put("latitude", location.getLatitude());
				params.put("longitude", location.getLongitude());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			sendRequest("UploadUserLocation", params);
		}
	}

	@Override
	public void onLocation(Location location, int count) {
		Settings state = getService().settings;
		// count 1 is the first fix since tracking started
		if (count == 1 &&  state.canUseLocation()) {
			uploadLocation(location);
		}
		// Stopped after any callback, so each tracker gives at most one upload.
		if (locationRequest != null) {
			locationRequest.stopTracking();
			locationRequest = null;
		}
	}

	@Override
	public void onResponse(ApiMessage result) {
		super.onResponse(result);
		if ("UploadUserLocation".equals(result.functionName)) {
			onUploadUserLocation(result);
		}
	}

	public void onUploadUserLocation(ApiMessage result) {
		result.isSuccess();
	}

	/**
	 * Starts the periodic location upload; a loop already running is restarted.
	 */
	public void start() {
		// Removing the pending task first keeps two loops from running together.
		stop();
		requestLocation();
	}

	public void stop() {
		handler.removeCallbacks(periodicTask);
		if (locationRequest != null) {
			locationRequest.callback = null;
			locationRequest.stopTracking();
			locationRequest = null;
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
