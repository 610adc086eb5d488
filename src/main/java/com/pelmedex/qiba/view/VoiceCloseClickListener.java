/*
 * Tapping the dialog's container stops playback and closes the dialog through stopPlayback.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class VoiceCloseClickListener implements View.OnClickListener {
	final VoicePlayerDialog owner;

	VoiceCloseClickListener(VoicePlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.stopPlayback(); // 关闭窗口
	}
}
