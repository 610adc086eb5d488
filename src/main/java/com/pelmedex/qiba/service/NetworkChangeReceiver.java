/*
 * Hands every connectivity broadcast to the core service, passing the monitor given at
 * construction to dispatchRequest; the intent itself is never read.
 */
package com.pelmedex.qiba.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Resumes uploads, or logs in again, on each connectivity change.
 */
class NetworkChangeReceiver extends BroadcastReceiver {
	final NetworkMonitor monitor;

	NetworkChangeReceiver(NetworkMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		BkCoreService.getInstance().dispatchRequest(monitor);
	}
}
