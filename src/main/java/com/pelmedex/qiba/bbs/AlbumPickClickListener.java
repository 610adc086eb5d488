/*
 * Click handler that builds a new jpg path in the cache and passes it to the owner's
 * pickFromGallery.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

import com.pelmedex.qiba.util.CommonUtils;

class AlbumPickClickListener implements View.OnClickListener {
	final BbsEditActivity owner;
	AlbumPickClickListener(BbsEditActivity activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		String path = CommonUtils.buildCacheFilePath(null , "jpg");
		this.owner.pickFromGallery(false, path, 0, 0);
	}
}
