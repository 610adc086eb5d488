/*
 * Click handler that forwards a tap to the edit screen's deleteVoice, which removes the recorded
 * voice file and refreshes the layout.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class DeleteVoiceClickListener implements View.OnClickListener {
	final ShareEditActivity activity;

	DeleteVoiceClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteVoice();
	}
}
