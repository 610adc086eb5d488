/*
 * Drives location updates on an awake/asleep cycle. startGps picks the best enabled provider for
 * fine accuracy at no cost and medium power, and requests updates into a LocationUpdateListener.
 * It also arms a repeating one-minute wakeup alarm whose broadcasts reach onAlarm. onAlarm
 * measures the time since lastWakeTime. After at least two minutes awake, sleepNow removes the
 * updates; after at least five minutes asleep, wakeUp requests them again with the same
 * thresholds. stopGps cancels the alarm and drops the listener and manager.
 */
package com.pelmedex.qiba.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;

import com.pelmedex.qiba.util.Registry;

public class GpsTracker extends BaseService {
	
	Context context;
	String provider;
	LocationManager locationManager;
	LocationListener locationListener;
	public boolean sleeping;
	
	/**
	 * minTime is the minimum interval between updates in milliseconds (default 5000). minDistance
	 * is the minimum movement in metres (default 50).
	 */
	public int minTime;
	double minDistance;
	public Location lastLocation;
	
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {   
        @Override
        public void onReceive(Context context, Intent intent) {
	        onAlarm();
        }
    };

	/**
	 * elapsedRealtime of the last start, sleep or wake transition. onAlarm measures both awake and
	 * asleep periods from it.
	 */
	long lastWakeTime;
	
	public GpsTracker(Context ctx) {
		context = ctx;
		minDistance = 50;
		minTime = 5000;
	}
	
	void registerAlarm(){
		IntentFilter filter = new IntentFilter("com.pelmedex.bike.gps_alarm");
		context.registerReceiver(alarmReceiver, filter);
		Intent intent = new Intent();
		intent.setAction("com.pelmedex.bike.gps_alarm");
		PendingIntent sender=PendingIntent.getBroadcast(context, 0, intent, 0);
		long firstime = SystemClock.elapsedRealtime();
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		long interval = 60 * 1000;
		// The wakeup alarm type fires even while the device sleeps. The first alarm comes one
		// interval from now, then every 60 s.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime + interval, interval, sender);
	}

	void cancelAlarm(){
		// must match the intent used in registerAlarm
		Intent intent = new Intent();
		intent.setAction("com.pelmedex.bike.gps_alarm");
		PendingIntent sender=PendingIntent.getBroadcast(context, 0, intent, 0);

		AlarmManager alarm=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(sender);
	}
	
	/**
	 * Checks happen only on alarms, so phase changes land on the next alarm past the threshold.
	 * For example, waking at t gives delta 60 s at the t+60 alarm (nothing happens) and 120 s at
	 * t+120 (sleep).
	 */
	public void onAlarm(){
		Registry.logMessage("onAlarm");
		long delta = SystemClock.elapsedRealtime() - lastWakeTime;
		if (sleeping){
			if (delta >= 300000L){
				wakeUp();
			}
		}
		else {
			if (delta >= 120000L) {
				sleepNow();
			}
		}
	}
	
	public void wakeUp(){
		Registry.logMessage("wakeupNow");
		if (sleeping) {
			sleeping = false;
			// Re-registers with the provider and thresholds chosen in startGps, if one was enabled.
			if (provider != null) {
				locationManager.requestLocationUpdates(provider, minTime, (float)minDistance, locationListener);
			}
			lastWakeTime = SystemClock.elapsedRealtime();
		}
	}

	public void startGps() {
		Registry.logMessage("gps start");
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Define the criteria to select the location provider
		Criteria locationCriteria = new Criteria();
		locationCriteria.setAccuracy(Criteria.ACCURACY_FINE);
		locationCriteria.setAltitudeRequired(false);
		locationCriteria.setBearingRequired(false);
		locationCriteria.setCostAllowed(false);
		locationCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		// The true argument limits the choice to enabled providers.
		provider = locationManager.getBestProvider(locationCriteria, true);

		locationListener = new LocationUpdateListener(this);
		lastWakeTime = SystemClock.elapsedRealtime();
		// null when no matching provider is enabled; then no updates are requested.
		if (provider != null) {
			locationManager.requestLocationUpdates(provider, minTime, (float)minDistance, locationListener);
		}
		Registry.logMessage(String.format("provider=%s,time_interval=%d,distance_interval=%f", provider, minTime, minDistance));
		registerAlarm();
	}
	
	public void stopGps() {
		cancelAlarm();
		Registry.logMessage("gps stop");
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
			context.unregisterReceiver(alarmReceiver);
		}
		locationListener = null;
		locationManager = null;
	}
	
	/**
	 * Repeated calls while already sleeping do nothing. The null check covers calls made before
	 * startGps or after stopGps.
	 */
	public void sleepNow() {
		Registry.logMessage("sleepNow");
		if (!sleeping){
			sleeping = true;
			if (locationManager != null) {
				locationManager.removeUpdates(locationListener);
			}
			lastWakeTime = SystemClock.elapsedRealtime();
		}
	}
}
