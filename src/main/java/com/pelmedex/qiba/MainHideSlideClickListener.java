/*
 * Holds the MainActivity given at construction; since the view is ignored, one instance can serve
 * several views.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Any click on the attached view closes the slide panel through hideSlide.
 */
class MainHideSlideClickListener implements View.OnClickListener {
	final MainActivity activity;
	MainHideSlideClickListener(MainActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.hideSlide();
	}
}
