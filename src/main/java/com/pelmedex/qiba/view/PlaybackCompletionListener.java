/*
 * When the media player finishes, calls stopPlayback, which releases the player, stops progress
 * updates and dismisses the dialog.
 */
package com.pelmedex.qiba.view;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayerDialog owner;

	PlaybackCompletionListener(VoicePlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		owner.stopPlayback(); // 关闭窗口
	}
}
