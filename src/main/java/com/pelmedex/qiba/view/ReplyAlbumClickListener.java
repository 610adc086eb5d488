/*
 * Click handler that asks the owning ReplyView to open the gallery picker.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ReplyAlbumClickListener implements View.OnClickListener {
	final ReplyView owner;

	ReplyAlbumClickListener(ReplyView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.openAlbum();
	}
}
