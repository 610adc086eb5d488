/*
 * Button handler for the forced-update dialog. It opens versionInfo.updateUrl with the context
 * stored by showUpdateDialog, then ends the process.
 */
package com.pelmedex.qiba.model;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.CommonUtils;

class InstallAndExitListener implements DialogInterface.OnClickListener {
	final VersionInfo versionInfo;
	
	InstallAndExitListener(VersionInfo versionInfo){
		this.versionInfo = versionInfo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.openUrl(versionInfo.context, versionInfo.updateUrl);
		System.exit(0);			
	}
}
