/*
 * Click handler that forwards each tap to the owning BbsEditActivity's submit method.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final BbsEditActivity owner;
	ConfirmClickListener(BbsEditActivity activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		owner.submit();
	}
}
