/*
 * Forwards every click on its view to AboutActivity.handleClick, whichever view was clicked.
 */
package com.pelmedex.qiba;

import android.view.View;

class AboutClickListener implements View.OnClickListener {
	final AboutActivity activity;
	AboutClickListener(AboutActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.handleClick();
	}
}
