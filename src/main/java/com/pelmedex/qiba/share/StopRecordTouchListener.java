/*
 * Touch handler for the recording overlay: any touch event ends recording, and returning true
 * consumes the event.
 */
package com.pelmedex.qiba.share;

import android.view.MotionEvent;
import android.view.View;

class StopRecordTouchListener implements View.OnTouchListener {
	final ShareEditActivity activity;

	StopRecordTouchListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.endRecording();
		return true;
	}
}
