/*
 * Calls addFavorite on its SocialView for every click, whichever view it is attached to.
 */
package com.pelmedex.qiba.view;

import android.view.View;

/**
 * Click handler that only forwards to the owner's addFavorite.
 */
class SocialFavoriteClickListener implements View.OnClickListener {
	final SocialView owner;

	SocialFavoriteClickListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.addFavorite();
	}
}
