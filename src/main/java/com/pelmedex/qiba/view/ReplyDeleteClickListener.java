/*
 * Click handler that removes the attached image through ReplyView.clearImage, which also deletes
 * the file.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ReplyDeleteClickListener implements View.OnClickListener {
	final ReplyView owner;

	ReplyDeleteClickListener(ReplyView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.clearImage();
	}
}
