package com.pelmedex.qiba;

import com.pelmedex.qiba.service.BkCoreService;

/**
 * Polls every 100 ms until BkCoreService has been created, then enters the main screen.
 */
class StartWaitRunnable implements Runnable {
	final StartActivity activity;

	StartWaitRunnable(StartActivity activity) {
		this.activity = activity;
	}

	public void run() {
		if (BkCoreService.getInstance() != null) {
			activity.enterMain();
		} else {
			activity.handler.postDelayed(this, 100);
		}
	}
}
