/*
 * Relays thumbnail taps to the detail view, so thumbnails need ids 0, 1, 2 and so on, in the order
 * of images.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Opens the image viewer at the tapped thumbnail, whose view id is its index in images.
 */
class ShtDetailImageClickListener implements View.OnClickListener{
	final ShtDetailView owner;

	ShtDetailImageClickListener(ShtDetailView owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v){
		owner.openImage(v.getId());
	}
}
