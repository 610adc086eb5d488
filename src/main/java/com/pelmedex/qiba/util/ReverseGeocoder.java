/*
 * Runs a query for a point on a new GeocodeThread per call and reports the outcome through
 * callback on the thread that built the geocoder. results holds the latest query's data, and
 * radius, 20 by default, is passed to the client.
 */
package com.pelmedex.qiba.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.mapapi.core.GeoPoint;
import com.pelmedex.qiba.model.LatLng;

import java.util.List;

public class ReverseGeocoder {

	public ReverseGeocoder(Context c) {
		context = c;
		radius = 20;
	}
	
	public void geocode(GeoPoint p) {
		startQuery(LatLng.fromGeoPoint(p));
	}
	
	public void startQuery(LatLng lp) {
		worker = new GeocodeThread(this);
		worker.point = lp;
		worker.context = context;
		worker.cancelled = false;
		worker.start();
	}
	
	public void cancel() {
		// Clearing callback also makes any result still in flight get dropped.
		if (worker != null) worker.cancelled = true;
		this.callback = null;
	}
	
	void dispatchResult(Message m) {
		if (worker.cancelled || this.callback == null) return;
		
        switch (m.what) {
            case 1:
                this.callback.onGeocodeSuccess(this);
                break;

            default:
            	this.callback.onGeocodeFailure(this);
            	break;
        }
	}
	
	public Context context;
	public int radius;
	public List results;
	public GeocodeCallback callback;
	
	Handler handler = new ResultHandler(this);
	
	GeocodeThread worker;
}
