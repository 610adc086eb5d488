/*
 * When the delete button is clicked, opens the owning gallery activity's confirmation dialog for
 * deleting a photo.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onClick(View view) {
        owner.showDeleteDialog();
    }
}
