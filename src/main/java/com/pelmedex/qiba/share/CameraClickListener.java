/*
 * Click handler that builds a fresh cache path ending in jpg and asks the edit screen to take a
 * photo into it.
 */
package com.pelmedex.qiba.share;

import android.view.View;

import com.pelmedex.qiba.util.CommonUtils;

class CameraClickListener implements View.OnClickListener {
	final ShareEditActivity activity;

	CameraClickListener(ShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {	
		String path = CommonUtils.buildCacheFilePath(null, "jpg");
		activity.takePhotoWithPath(path);
	}
}
