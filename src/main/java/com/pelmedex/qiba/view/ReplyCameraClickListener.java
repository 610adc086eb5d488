/*
 * Click handler that asks the owning ReplyView to open the camera.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ReplyCameraClickListener implements View.OnClickListener {
	final ReplyView owner;

	ReplyCameraClickListener(ReplyView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.openCamera();
	}
}
