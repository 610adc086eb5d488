/*
 * Its only field is the activity fixed at construction, so every click calls toggleDeny on that
 * same instance.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Forwards any click to ChatActivity.toggleDeny; the clicked view is ignored.
 */
class ChatDenyClickListener implements View.OnClickListener {
	final ChatActivity activity;
	ChatDenyClickListener(ChatActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.toggleDeny();
	}
}
