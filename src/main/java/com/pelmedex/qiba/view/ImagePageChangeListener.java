/*
 * Keeps ImageListViewerActivity's gallery in step with its ViewPager by passing each selected page
 * index to selectGalleryItem. Scroll progress and scroll state changes are ignored, so the gallery
 * moves only once a page is selected.
 */
package com.pelmedex.qiba.view;

import android.support.v4.view.ViewPager;

/**
 * Moves the gallery selection to the page the user swiped to.
 */
class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	final ImageListViewerActivity activity;

	ImagePageChangeListener(ImageListViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectGalleryItem(position);
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
