/*
 * Cancel handler for the forced-update dialog: dismissing it without installing ends the whole
 * process through System.exit(0).
 */
package com.pelmedex.qiba.model;

import android.content.DialogInterface;

class ExitOnCancelListener implements DialogInterface.OnCancelListener {
	final VersionInfo versionInfo;
	
	ExitOnCancelListener(VersionInfo versionInfo){
		this.versionInfo = versionInfo;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		System.exit(0);
	}
}
