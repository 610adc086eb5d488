/*
 * Calls rateGood on its SocialView for every click, and ignores which view was clicked.
 */
package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's rateGood.
 */
class SocialGoodClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialGoodClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.rateGood();
	}
}
