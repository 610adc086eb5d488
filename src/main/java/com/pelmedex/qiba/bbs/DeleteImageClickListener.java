/*
 * Forwards every click to deleteImage on the BbsEditActivity it was built with, ignoring the
 * clicked view.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

class DeleteImageClickListener implements View.OnClickListener {
	final BbsEditActivity owner;
	DeleteImageClickListener(BbsEditActivity activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		// Clears the current image.
		owner.deleteImage();
	}
}
