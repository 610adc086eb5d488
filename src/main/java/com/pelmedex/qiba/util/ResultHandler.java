/*
 * Delivers GeocodeThread messages to ReverseGeocoder.dispatchResult on the thread that created the
 * geocoder.
 */
package com.pelmedex.qiba.util;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

	ResultHandler(ReverseGeocoder owner) {
		super();
		this.owner = owner;
	}

	final ReverseGeocoder owner;
	
	@Override
	public void handleMessage(Message m) {
		owner.dispatchResult(m);
	}
}
