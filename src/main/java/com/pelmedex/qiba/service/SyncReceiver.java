/*
 * Broadcast receiver that, on any broadcast, calls onAlarm on the core service's GPS tracker.
 */
package com.pelmedex.qiba.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SyncReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    BkCoreService service = BkCoreService.getInstance();
    service.gpsTracker.onAlarm();
  }

}
