/*
 * Dialog button handler bound to a ShareEditActivity; the dialog and the button pressed are both
 * ignored.
 */
package com.pelmedex.qiba.share;

import android.content.DialogInterface;

/**
 * Publishes without a location fix. It calls sendPost, not publish, which would show the dialog
 * again.
 */
class PublishAnywayClickListener implements DialogInterface.OnClickListener {
	final ShareEditActivity activity;

	PublishAnywayClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sendPost();
	}
}
