/*
 * Reposts itself on the activity's handler every 100 ms and stops posting once the instance is
 * seen. From then on the login wait is left to enterMainWhenReady.
 */
package com.pelmedex.qiba;

import com.pelmedex.qiba.service.BkCoreService;

/**
 * Polls every 100 ms until BkCoreService has been created, then enters the main screen once it
 * is ready.
 */
class StartWaitRunnable implements Runnable {
	final StartActivity activity;

	StartWaitRunnable(StartActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (BkCoreService.getInstance() != null) {
			activity.enterMainWhenReady();
		} else {
			activity.handler.postDelayed(this, 100);
		}
	}
}
