/*
 * Cancel button handler for the date-time dialog: it only dismisses the dialog and leaves the
 * cell's value unchanged.
 */
package com.pelmedex.qiba.view;

import android.content.DialogInterface;

class DateTimeCancelListener implements DialogInterface.OnClickListener {
	final BkDateTimeCell owner;

	DateTimeCancelListener(BkDateTimeCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int whichButton) {
		// 直接关闭即可
		dialog.dismiss();
	}
}
