/*
 * Forwards a tap on an image list item to ImageListViewerActivity.onPageSelected with the tapped
 * position.
 */
package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.AdapterView;

class ImageListItemClickListener implements AdapterView.OnItemClickListener {
	final ImageListViewerActivity activity;

	ImageListItemClickListener(ImageListViewerActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.onPageSelected(position);
	}

}
