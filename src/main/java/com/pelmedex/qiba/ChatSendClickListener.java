/*
 * Keeps only the activity fixed at construction, so anything sendMessage reads must live in
 * ChatActivity.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to ChatActivity.sendMessage; the clicked view is ignored.
 */
class ChatSendClickListener implements View.OnClickListener {
	final ChatActivity activity;
	ChatSendClickListener(ChatActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.sendMessage();
	}
}
