/*
 * Progress loop: it copies the player's position into playingBar and reposts itself every 200 ms,
 * ending once mediaPlayer is null.
 */
package com.pelmedex.qiba.view;

class PlaybackProgressTask implements Runnable {
	final VoicePlayerDialog owner;

	PlaybackProgressTask(VoicePlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.mediaPlayer != null) {
			owner.playingBar.setProgress(owner.mediaPlayer.getCurrentPosition());
			owner.handler.postDelayed(owner.progressRunnable, 200);
		}
	}
}
