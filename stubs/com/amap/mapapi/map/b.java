// Stand-in for the AMap map SDK's ItemizedOverlay focus listener (the SDK can't be had here).
package com.amap.mapapi.map;

import com.amap.mapapi.core.OverlayItem;

public interface b {

	/** The focused item changed; newFocus is null when the focus was cleared. */
	void a(a overlay, OverlayItem newFocus);
}
