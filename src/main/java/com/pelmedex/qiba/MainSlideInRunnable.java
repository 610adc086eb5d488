/*
 * Slides MainActivity's main container to the right by moving its padding over about 100 ms,
 * reposting activity.showSlideTask on the activity's handler every 40 ms. The final offset is the
 * container width minus 60 dp, and the last step clears the activity's animating flag.
 */
package com.pelmedex.qiba;

import com.pelmedex.qiba.util.CommonUtils;

class MainSlideInRunnable implements Runnable {
	final MainActivity activity;
	MainSlideInRunnable(MainActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		// 100 ms slide, stepped every 40 ms
		long current = System.nanoTime() / 1000 / 1000;
		// animStartTime is compared with milliseconds taken from System.nanoTime, so the caller
		// must set it on that same clock.
		long duration = current - activity.animStartTime;
		int padding = activity.mainContainer.getWidth() - CommonUtils.dpToPx(activity, 60.0F);
		if (duration >= 100) {
			activity.animating = false;
			activity.mainContainer.setPadding(padding, 0, -padding, 0);
		} else {
			// The product is computed in long arithmetic. Example: padding 900 px at 40 ms gives
			// 360, at 80 ms 720, and the next run near 120 ms snaps to 900.
			int padd = (int) (duration * padding / 100);
			activity.mainContainer.setPadding(padd, 0, -padd, 0);
			activity.handler.postDelayed(activity.showSlideTask, 40);
		}
	}
}
