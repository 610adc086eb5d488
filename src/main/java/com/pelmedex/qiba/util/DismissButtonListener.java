/*
 * Click listener that only dismisses the dialog whose button was pressed.
 */
package com.pelmedex.qiba.util;

import android.content.DialogInterface;

class DismissButtonListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
