package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's dispatchShare.
 */
class SocialFirstClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialFirstClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.dispatchShare();
	}
}
