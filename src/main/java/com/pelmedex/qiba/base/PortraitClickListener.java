/*
 * Click listener that opens the topic author's home screen; the reply view's context must be a
 * BaseActivity.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class PortraitClickListener implements View.OnClickListener {
	final BaseContentView replyView;

	PortraitClickListener(BaseContentView baseContentView) {
		this.replyView = baseContentView;
	}

	@Override
	public void onClick(View v) {
		((BaseActivity)replyView.getContext()).openUserHome(replyView.reply.user);
	}
}
