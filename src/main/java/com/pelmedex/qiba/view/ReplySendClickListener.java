/*
 * Click handler for the send button; ReplyView.submit checks the input and sends the reply.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ReplySendClickListener implements View.OnClickListener {
	final ReplyView owner;

	ReplySendClickListener(ReplyView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		owner.submit();
	}
}
