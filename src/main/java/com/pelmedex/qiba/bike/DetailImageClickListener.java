/*
 * Opens the full image viewer at the tapped thumbnail, whose view id bindImages set to its index
 * in the bike's images.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

class DetailImageClickListener implements View.OnClickListener {
	final BikeDetailView detailView;

	DetailImageClickListener(BikeDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onClick(View v) {
		detailView.onImageClick(v.getId());
	}
}
