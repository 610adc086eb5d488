package com.pelmedex.qiba.base;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.CommonUtils;

/**
 * Choices 0 (camera) and 1 (album) both build a fresh jpg cache path and pass it with the crop
 * settings stored by showPickDialog. Other indexes do nothing.
 */
class PickSourceListener implements DialogInterface.OnClickListener {
    PickSourceListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        String path;
        switch (whichButton) {
            case 0:
                path = CommonUtils.buildCacheFilePath(null, "jpg");
                owner.takePhoto(path, owner.dialogCrop, owner.dialogWidth, owner.dialogHeight);
                break;
            case 1:
                path = CommonUtils.buildCacheFilePath(null, "jpg");
                owner.pickFromGallery(owner.dialogCrop, path, owner.dialogWidth, owner.dialogHeight);
                break;
        }
    }
}
