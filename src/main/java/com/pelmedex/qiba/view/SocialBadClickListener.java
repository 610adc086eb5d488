/*
 * Calls rateBad on its SocialView for every click, and ignores which view was clicked.
 */
package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's rateBad.
 */
class SocialBadClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialBadClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.rateBad();
	}
}
