// Stand-in for the AMap map SDK's MapActivity (the SDK can't be had here): the base of map screens, a plain
// Activity, since the MapView stand-in needs no per-activity engine.
package com.amap.mapapi.map;

import android.app.Activity;

public class e extends Activity {
}
