/*
 * One-method callback that reports a picked Region together with the which value the caller
 * supplies.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.model.Region;

/**
 * Receives a chosen Region plus the int which that the caller supplies.
 */
public interface RegionPickCallback {
	void onRegionSelected(Region region, int which);
}
