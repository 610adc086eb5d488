/*
 * Press-and-hold recording on the voice button: ACTION_DOWN starts recording on the edit screen
 * and ACTION_UP ends it.
 */
package com.pelmedex.qiba.share;

import android.view.MotionEvent;
import android.view.View;

class RecordTouchListener implements View.OnTouchListener {
	final ShareEditActivity activity;

	RecordTouchListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			activity.beginRecording();
			break;
		case MotionEvent.ACTION_UP:
			activity.endRecording();
			break;
		}
		
		// Returning false leaves the event unconsumed, so the button's own touch handling still
		// runs.
		return false;
	}
}
