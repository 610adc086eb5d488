package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Opens the image viewer at the tapped thumbnail, whose view id is its index in images.
 */
class ViewIdClickListener implements View.OnClickListener{
	final ShtDetailView owner;

	ViewIdClickListener(ShtDetailView owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v){
		owner.openImage(v.getId());
	}
}
