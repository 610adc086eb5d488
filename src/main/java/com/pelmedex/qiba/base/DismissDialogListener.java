/*
 * Handles the third button of the login prompt by only dismissing the dialog; the fragment is left
 * untouched.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final BaseFragment fragment;

	DismissDialogListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
