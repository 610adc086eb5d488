/*
 * Map overlay that passes each location fix, after the base class has handled it, to the owning
 * map activity's showLocation.
 */
package com.pelmedex.qiba.base;

import android.content.Context;
import android.location.Location;

import com.amap.mapapi.map.MapView;

class LocateOverlay extends com.amap.mapapi.map.t {

	final BaseMapActivity activity;

	LocateOverlay(BaseMapActivity activity, Context context, MapView mapView) {
		super(context, mapView);
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		super.onLocationChanged(location);
		activity.showLocation(location);
		if (activity.locateOnce) {
			// Cleared before stopLocating so that one request yields a single fix.
			activity.locateOnce = false;
			activity.stopLocating();
		}
	}
}
