/*
 * Sends taps on a share page's voice button to playVoice, which opens the voice player.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class PageVoiceClickListener implements View.OnClickListener {
	final SharePageView page;

	PageVoiceClickListener(SharePageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.playVoice();
	}
}
