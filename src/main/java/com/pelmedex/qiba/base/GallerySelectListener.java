/*
 * Keeps the pager in step with the thumbnail strip. Each newly selected gallery position is shown
 * in the view pager and its description is refreshed. When the selection is cleared, nothing
 * changes.
 */
package com.pelmedex.qiba.base;

import android.view.View;
import android.widget.AdapterView;

class GallerySelectListener implements AdapterView.OnItemSelectedListener {
    GallerySelectListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
        owner.showPhoto(i);
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }
}
