package com.pelmedex.qiba;

import android.view.View;

/**
 * Any click on the attached view closes the slide panel through hideSlide.
 */
class MainClickListener implements View.OnClickListener {
	final MainActivity activity;
	MainClickListener(MainActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.hideSlide();
	}
}
