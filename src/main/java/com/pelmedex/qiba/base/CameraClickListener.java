/*
 * On a click, builds a jpg file path with CommonUtils.buildCacheFilePath and asks the owning
 * gallery activity to take a photo into that path.
 */
package com.pelmedex.qiba.base;

import android.view.View;

import com.pelmedex.qiba.util.CommonUtils;

class CameraClickListener implements View.OnClickListener {
    CameraClickListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onClick(View view) {
        String path = CommonUtils.buildCacheFilePath(null, "jpg");
        owner.takePhotoWithPath(path);
    }
}
