/*
 * Runs one ReverseGeocoder query on a background thread, stores the client's return in
 * owner.results, and posts message 1 on success or 0 on the caught exception to the owner's
 * handler.
 */
package com.pelmedex.qiba.util;

import android.content.Context;
import android.os.Message;

import com.pelmedex.qiba.model.LatLng;

class GeocodeThread extends Thread {

	GeocodeThread(ReverseGeocoder owner) {
		super();
		this.owner = owner;
	}

	final ReverseGeocoder owner;
	
	LatLng point;
	Context context;
	boolean cancelled;
	
	com.amap.mapapi.a.a client;
	
	@Override
	public void run() {
		client = new com.amap.mapapi.a.a(context);
		try {
			this.owner.results = client.a(point.latitude, point.longitude, this.owner.radius);
            // A cancelled query sends nothing, though results is still written.
            if (!cancelled) this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 1));
        } catch (com.amap.mapapi.core.a e) {
            if (!cancelled) this.owner.handler.sendMessage(Message.obtain(this.owner.handler, 0));
        }
	}
}
