/*
 * Runs when the user confirms a delete. It deletes the photo at the gallery's selected position,
 * and it does nothing when the photo list is empty, so no index is used then.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    DeleteConfirmListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (owner.getPhotos().size() > 0) {
            owner.deletePhoto(owner.gallery.getSelectedItemPosition());
        }
    }
}
