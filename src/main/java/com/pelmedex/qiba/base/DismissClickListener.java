/*
 * Dialog button handler that closes the dialog it was clicked in, holding a reference to the map
 * activity.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final BaseMapActivity activity;
	
	DismissClickListener(BaseMapActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
