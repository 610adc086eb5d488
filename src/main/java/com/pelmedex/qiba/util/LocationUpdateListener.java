/*
 * Updates a LocationTracker on each fix: the latest is stored, a recent fix may replace the best
 * one, and fixes under 300 seconds old are counted and passed to the tracker's callback.
 */
package com.pelmedex.qiba.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

class LocationUpdateListener implements LocationListener {
	final LocationTracker tracker;
	

	LocationUpdateListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location l) {
		String s = l.getProvider();

		tracker.lastLocation = l;
		if (tracker.bestLocation == null) {
			tracker.bestLocation = l;
		}
		
		// Age in seconds; a fix without a time counts as 0 seconds old.
		long timeSpan = (l.getTime() > 0) ? (new Date().getTime() - l.getTime())/1000 : 0;
		
		// With best at 50 m, a 20 m fix 10 s old replaces it, but the same fix 90 s old does not.
		// A fix without accuracy only replaces a best that also lacks it.
		if (timeSpan < 60) {
			if (l.hasAccuracy()) {
				if (tracker.bestLocation.hasAccuracy()) {
					if (tracker.bestLocation.getAccuracy() > l.getAccuracy()) {
						tracker.bestLocation = l;
					}
				}
				else {
					tracker.bestLocation = l;
				}
			}
			else {
				if (!tracker.bestLocation.hasAccuracy()) {
					tracker.bestLocation = l;
				}
			}
		}
		
		Log.i("bike",
				String.format("lat=%f,lng=%f,acc=%f,provider=%s",
						l.getLatitude(), l.getLongitude(), l.getAccuracy(),
						l.getProvider()));
		
		if (timeSpan < 300) {
			tracker.updateCount += 1;
			if (tracker.callback != null) {
				tracker.callback.onLocation(l, tracker.updateCount);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
