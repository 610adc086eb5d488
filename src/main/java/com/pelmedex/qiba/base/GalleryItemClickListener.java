/*
 * Passes the position of a tapped gallery thumbnail to the activity's onItemClicked. In
 * PhotoGalleryActivity that method has an empty body.
 */
package com.pelmedex.qiba.base;

import android.view.View;
import android.widget.AdapterView;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    GalleryItemClickListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        owner.onItemClicked(i);
    }
}
