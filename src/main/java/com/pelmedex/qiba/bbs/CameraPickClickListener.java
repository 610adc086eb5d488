/*
 * Click handler that builds a new jpg path in the cache and asks the owning activity to take a
 * photo into it.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

import com.pelmedex.qiba.util.CommonUtils;

class CameraPickClickListener implements View.OnClickListener {
	final BbsEditActivity owner;
	CameraPickClickListener(BbsEditActivity activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		String path = CommonUtils.buildCacheFilePath(null , "jpg");
		this.owner.takePhotoWithPath(path);
	}
}
