/*
 * Posted by LocationTracker with a 300-second delay, it ends tracking by calling stopTracking.
 */
package com.pelmedex.qiba.util;

class StopTrackingTask implements Runnable {
	final LocationTracker tracker;
	
	StopTrackingTask(LocationTracker tracker) {
		super();
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.stopTracking();
	}
}
