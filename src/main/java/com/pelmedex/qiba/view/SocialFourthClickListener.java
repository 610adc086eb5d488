package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's openChat.
 */
class SocialFourthClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialFourthClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.openChat();
	}
}
