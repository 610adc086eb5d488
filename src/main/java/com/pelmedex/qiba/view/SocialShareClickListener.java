/*
 * Calls dispatchShare on its SocialView for every click, whichever view it is attached to.
 */
package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's dispatchShare.
 */
class SocialShareClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialShareClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.dispatchShare();
	}
}
