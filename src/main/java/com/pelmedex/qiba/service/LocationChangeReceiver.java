/*
 * Broadcast receiver that forwards every broadcast, whatever the intent, to its GpsTracker's
 * onAlarm.
 */
package com.pelmedex.qiba.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LocationChangeReceiver extends BroadcastReceiver {
  final GpsTracker tracker;
  
  LocationChangeReceiver(GpsTracker tracker) {
    this.tracker = tracker;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    tracker.onAlarm();
  }

}
