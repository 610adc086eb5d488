/*
 * Click handler that calls the edit activity's save, whichever view was clicked.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class TravelEditClickListener implements View.OnClickListener {

	final TravelEditActivity activity;

	TravelEditClickListener(TravelEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.save();
	}
}
