/*
 * Opens a fixed store URL through CommonUtils.openUrl when its dialog button is pressed, with the
 * video activity as context.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.CommonUtils;

class VideoFlashDialogListener implements DialogInterface.OnClickListener  {
	final VideoActivity activity;

	VideoFlashDialogListener(VideoActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		CommonUtils.openUrl(activity, "market://details?id=com.adobe.flashplayer");
	}
}
