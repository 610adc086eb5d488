// Stand-in for an outside analytics SDK (page tracking) that can't be had here: it records nothing.
package com.tracking.agent;

import android.content.Context;

public class ActivityTracker {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
