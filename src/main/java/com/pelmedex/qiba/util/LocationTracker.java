/*
 * Collects location fixes from the enabled GPS and network providers for up to 300 seconds, after
 * which StopTrackingTask stops it. LocationUpdateListener writes lastLocation, bestLocation and
 * updateCount here and calls callback.
 */
package com.pelmedex.qiba.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.util.Log;

import java.util.List;

public class LocationTracker {

	public LocationTracker(Context context) {
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Posts to the thread that constructs the tracker, which needs a Looper.
		handler = new Handler();
		stopTask = new StopTrackingTask(this);
	}

	private LocationManager locationManager;
	private Handler handler;
	private Runnable stopTask;

	public void startTracking() {
		// Only the count is reset; lastLocation and bestLocation carry over from earlier runs.
		this.updateCount = 0;

		List<String> providers = locationManager.getProviders(true);

		for (String s : providers) {
			Log.i("bike", s);
			if (LocationManager.GPS_PROVIDER.equals(s)
					|| LocationManager.NETWORK_PROVIDER.equals(s)) {
				// Updates at most every 5000 ms or 100 m; other enabled providers are skipped.
				locationManager.requestLocationUpdates(s, 5000, 100, listener);
			}
		}

		handler.postDelayed(stopTask, 1000 * 300);
	}

	public void stopTracking() {
		handler.removeCallbacks(stopTask);
		locationManager.removeUpdates(listener);
	}

	public Location lastLocation;
	public Location bestLocation;
	
	LocationListener listener = new LocationUpdateListener(this);
	
	public int updateCount;
	public LocationCallback callback;
}
