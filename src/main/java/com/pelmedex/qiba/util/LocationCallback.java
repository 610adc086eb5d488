/*
 * Receives each counted location fix from LocationTracker with the running count.
 */
package com.pelmedex.qiba.util;

import android.location.Location;

public interface LocationCallback {
	void onLocation(Location l, int count);
}
