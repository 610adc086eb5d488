/*
 * Only onPageSelected acts, passing the new page index straight to selectItem. Scroll progress and
 * state changes are ignored, so the selection changes only when the pager reports a newly selected
 * page.
 */
package com.pelmedex.qiba.base;

import android.support.v4.view.ViewPager;

/**
 * Keeps the gallery selection in step with the page the user swiped to.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    PageChangeListener(PhotoGalleryActivity owner) {
        this.owner = owner;
    }

    final PhotoGalleryActivity owner;

    @Override
    public void onPageSelected(int position) {
        owner.selectItem(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
