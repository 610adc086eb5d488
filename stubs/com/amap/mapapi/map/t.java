// Stand-in for the AMap map SDK's MyLocationOverlay (the SDK can't be had here): takes fixes from android's
// LocationManager (GPS and network) and draws the last one as a dot inside its accuracy circle.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

public class t extends u implements LocationListener {
	final Context context;
	final MapView mapView;
	Location location;
	boolean enabled;

	public t(Context context, MapView mapView) {
		this.context = context;
		this.mapView = mapView;
	}

	/** enableMyLocation: listens to the GPS and network providers there are. */
	public boolean f() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List providers = manager.getAllProviders();
		String[] wanted = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (int i = 0; i < wanted.length; i++) {
			if (providers.contains(wanted[i])) {
				manager.requestLocationUpdates(wanted[i], 1000, 0, this, Looper.getMainLooper());
				enabled = true;
			}
		}
		return enabled;
	}

	/** disableMyLocation. */
	public void d() {
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
		enabled = false;
	}

	/** isMyLocationEnabled. */
	public boolean c() {
		return enabled;
	}

	/** enableCompass: there is no compass here, so false. */
	public boolean b() {
		return false;
	}

	/** disableCompass. */
	public void a() {
	}

	/** getMyLocation: the last fix, or null. */
	public GeoPoint h() {
		return location == null ? null
				: new GeoPoint((int) Math.round(location.getLatitude() * 1E6), (int) Math.round(location.getLongitude() * 1E6));
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
		mapView.postInvalidate();
	}

	@Override
	public void a(Canvas canvas, MapView mapView, boolean shadow) {
		if (location != null) {
			Point p = mapView.getProjection().a(h(), null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0x403080FF);
			canvas.drawCircle(p.x, p.y, mapView.getProjection().a(location.getAccuracy()), paint);
			paint.setColor(0xFF1060E0);
			canvas.drawCircle(p.x, p.y, 6, paint);
		}
	}
}
