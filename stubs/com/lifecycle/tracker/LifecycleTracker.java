// Stand-in for an outside analytics SDK (session tracking) that can't be had here: it records nothing.
package com.lifecycle.tracker;

import android.content.Context;

public class LifecycleTracker {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
