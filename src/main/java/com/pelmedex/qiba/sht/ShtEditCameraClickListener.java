/*
 * Forwards a camera tap to the listing editor. Each tap builds a new jpg path in the cache and
 * asks the editor to take a photo into it.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

import com.pelmedex.qiba.util.CommonUtils;

/**
 * Takes a photo into a new jpg cache file for the listing editor.
 */
class ShtEditCameraClickListener implements View.OnClickListener{
	final ShtEditActivity activity;

	ShtEditCameraClickListener(ShtEditActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.takePhotoWithPath(CommonUtils.buildCacheFilePath(null,"jpg"));
	}
}
