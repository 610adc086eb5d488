/*
 * Static helpers that open system settings screens for location, Wi-Fi and wireless, and report
 * whether the GPS provider is on.
 */
package com.pelmedex.qiba.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.pelmedex.qiba.service.BkCoreService;

public class LocationSettings {
	public static void openLocationSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
	
	public static boolean isGpsEnabled() {
		boolean d = false;
		// The LocationManager comes from the BkCoreService singleton rather than a passed context,
		// so that service must exist first.
		BkCoreService service = BkCoreService.getInstance();
    	LocationManager lm = (LocationManager)service.getSystemService(android.content.Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            d = true;
        }
        return d;
    }
	
	public static void openWifiSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
	public static void openWirelessSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
