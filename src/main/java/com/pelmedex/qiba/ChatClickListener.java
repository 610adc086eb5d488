package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to ChatActivity.toggleDeny; the clicked view is ignored.
 */
class ChatClickListener implements View.OnClickListener {
	final ChatActivity activity;
	ChatClickListener(ChatActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.toggleDeny();
	}
}
