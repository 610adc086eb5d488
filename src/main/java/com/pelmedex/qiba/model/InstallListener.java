/*
 * Button handler for the optional-update dialog. It opens the update URL in the stored context
 * and, unlike the forced path, lets the app keep running.
 */
package com.pelmedex.qiba.model;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.CommonUtils;

class InstallListener implements DialogInterface.OnClickListener {
	final VersionInfo versionInfo;
	
	InstallListener(VersionInfo versionInfo){
		this.versionInfo = versionInfo;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.openUrl(versionInfo.context, versionInfo.updateUrl);
	}
}
