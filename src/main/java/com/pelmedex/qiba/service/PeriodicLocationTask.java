/*
 * Runnable posted by LocationUploadService; each run calls requestLocation, which posts it again.
 */
package com.pelmedex.qiba.service;

class PeriodicLocationTask implements Runnable {
	final LocationUploadService owner;
	
	PeriodicLocationTask(LocationUploadService owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.requestLocation();
	}
}
