/*
 * Receives location updates, stamps the tracker's wake time, and passes on fresh fixes. A fresh
 * fix becomes the tracker's last location and, while a travel exists and is not paused, is
 * recorded into it. The provider callbacks only log.
 */
package com.pelmedex.qiba.service;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Date;

import com.pelmedex.qiba.util.Registry;

class LocationUpdateListener implements LocationListener {
  final GpsTracker tracker;
  
  LocationUpdateListener(GpsTracker tracker) {
    this.tracker = tracker;
  }
  
  @Override
  public void onLocationChanged(Location location) {
    Registry.logMessage("onLocationChanged");
    // Set before the null and age checks, so even a rejected fix counts as a wake.
    tracker.lastWakeTime = SystemClock.elapsedRealtime();
    
    if (location != null) {
      // The age comes from the fix's own timestamp. For example, a fix 299.9 s old truncates to
      // 299 and is kept, while one 300 s old is dropped.
      long age = new Date().getTime() - location.getTime();
      long freshness = age / 1000;
      /* only fixes younger than 5 minutes are used */
      if (freshness < 5 * 60) {
        tracker.lastLocation = location;
        
        TravelTracker travel = BkCoreService.getInstance().travelTracker;
        if (travel.hasTravel() && !travel.paused) {
          travel.recordLocation(location);
        }
      }
    }
  }

  @Override
  public void onProviderDisabled(String provider) {
    Registry.logMessage("onProviderDisabled");
  }

  @Override
  public void onProviderEnabled(String provider) {
    Registry.logMessage("onProviderEnabled");
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    Registry.logMessage("onStatusChanged");
  }

}
