package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's toggleSubscribe.
 */
class SocialFifthClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialFifthClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.toggleSubscribe();
	}
}
