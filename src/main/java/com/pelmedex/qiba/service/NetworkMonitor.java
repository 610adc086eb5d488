/*
 * Wraps the connectivity service to report whether any network or Wi-Fi is available. It can also
 * register a receiver for connectivity-change broadcasts. The null check on receiver means
 * repeated start or stop calls register or unregister only once.
 */
package com.pelmedex.qiba.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
  Context context;
  private BroadcastReceiver receiver;
  ConnectivityManager connectivityManager;
  
  public NetworkMonitor(Context context) {
    this.context = context;
    // Looked up once here and reused by both availability checks.
    connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }
  
  public void startListening() {
    if (receiver == null) {
      receiver = new NetworkChangeReceiver(this);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      context.registerReceiver(receiver, intentFilter);
    }
  }
  
  public void stopListening() {
    if (receiver != null) {
      context.unregisterReceiver(receiver);
      receiver = null;
    }
  }
  
  public boolean isNetworkAvailable()
  {
    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    return info != null && info.isAvailable();
  }
  
  public boolean isWifiAvailable()
  {
    // Checks the Wi-Fi network specifically, so it can read true even when another network is the
    // active one.
    NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return info != null && info.isAvailable();
  }
  
  
}
