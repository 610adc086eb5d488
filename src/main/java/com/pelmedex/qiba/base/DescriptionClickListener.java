/*
 * A click on the description text opens the owning gallery activity's dialog for editing the
 * selected photo's description.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class DescriptionClickListener implements View.OnClickListener {
    DescriptionClickListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onClick(View view) {
        owner.showDescriptionDialog();
    }
}
