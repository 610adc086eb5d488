package com.pelmedex.qiba.bbs;

import android.view.View;

class PublishClickListener implements View.OnClickListener {
	final BbsEditActivity owner;
	PublishClickListener(BbsEditActivity activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		// This click only clears the current image; nothing is submitted.
		owner.deleteImage();
	}
}
