/*
 * Reverses the slide. Over about 100 ms it shrinks the main container's offset from its width
 * minus 60 dp back to zero, reposting activity.hideSlideTask every 40 ms. It then clears the
 * animating flag and hides slidePanel.
 */
package com.pelmedex.qiba;

import android.view.View;

import com.pelmedex.qiba.util.CommonUtils;

class MainSlideOutRunnable implements Runnable {
	final MainActivity activity;
	MainSlideOutRunnable(MainActivity act) {
		activity = act;
	}
	@Override
	public void run() {
		// 100 ms slide, stepped every 40 ms
		long current = System.nanoTime() / 1000 / 1000;
		long duration = current - activity.animStartTime;
		int padding = activity.mainContainer.getWidth() - CommonUtils.dpToPx(activity, 60.0F);
		if (duration >= 100) {
			activity.animating = false;
			activity.mainContainer.setPadding(0, 0, 0, 0);
			activity.slidePanel.setVisibility(View.GONE);
		} else {
			int padd = (int) (duration * padding / 100);
			// Example: with padding 900 at 40 ms, padd is 360, so the offset is 900 - 360 = 540,
			// and it falls toward zero as time passes.
			activity.mainContainer.setPadding(padding - padd, 0, -(padding - padd), 0);
			activity.handler.postDelayed(activity.hideSlideTask, 40);
		}
	}
}
