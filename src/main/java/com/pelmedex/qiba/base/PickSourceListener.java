package com.pelmedex.qiba.base;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.CommonUtils;

/**
 * Choices 0 and 1 both build a fresh jpg cache path; it goes first to pickImage for 0 and second
 * for 1, with imagePath in the other place. Other indexes do nothing.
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
                owner.pickImage(path, owner.imagePath, owner.cropWidth, owner.cropHeight);
                break;
            case 1:
                path = CommonUtils.buildCacheFilePath(null, "jpg");
                owner.pickImage(owner.imagePath, path, owner.cropWidth, owner.cropHeight);
                break;
        }
    }
}
