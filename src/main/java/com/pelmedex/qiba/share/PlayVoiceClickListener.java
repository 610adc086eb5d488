/*
 * Click handler that asks the edit screen to open its player dialog on the recorded voice file.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class PlayVoiceClickListener implements View.OnClickListener {
	final ShareEditActivity activity;

	PlayVoiceClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.playVoice();
	}
}
