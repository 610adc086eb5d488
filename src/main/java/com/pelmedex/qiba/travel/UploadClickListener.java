/*
 * Forwards the header save click to uploadPoints, which requires login before it sends the edited
 * points.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
	final TravelPointEditActivity activity;

	UploadClickListener(TravelPointEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.uploadPoints();
	}

}
