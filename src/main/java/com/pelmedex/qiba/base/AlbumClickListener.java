/*
 * Forwards a click on the album button to the owning gallery activity's pickImage, which starts
 * picking an image.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {
    AlbumClickListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onClick(View view) {
        owner.pickImage();
    }
}
