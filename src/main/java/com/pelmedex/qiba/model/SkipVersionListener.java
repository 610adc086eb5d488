/*
 * Neutral-button handler for the optional-update dialog. It records newVersion as skipped, so
 * later automatic checks stay silent for that version.
 */
package com.pelmedex.qiba.model;

import android.content.DialogInterface;

class SkipVersionListener implements DialogInterface.OnClickListener {
	final VersionInfo versionInfo;
	
	SkipVersionListener(VersionInfo versionInfo){
		this.versionInfo = versionInfo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		versionInfo.saveSkippedVersion();				
	}
}
