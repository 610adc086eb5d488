package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to ComplaintActivity.submitComplaint; the clicked view is ignored.
 */
class ComplaintClickListener implements View.OnClickListener {
	final ComplaintActivity activity;
	ComplaintClickListener(ComplaintActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.submitComplaint();
	}
}
