/*
 * Listens to the edit screen's MediaRecorder and calls that screen's endRecording when the
 * recorder reports that its time limit is reached.
 */
package com.pelmedex.qiba.share;

import android.media.MediaRecorder;

/**
 * Ends the recording when the recorder reaches its maximum duration.
 */
class RecorderInfoListener implements MediaRecorder.OnInfoListener {
	final ShareEditActivity activity;

	RecorderInfoListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Every other info code is ignored.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			activity.endRecording();
		}
	}
}
