/*
 * Forwards a tap on the album button to the listing editor's pickImage, through the editor held
 * since construction.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls pickImage on the listing editor.
 */
class ShtEditAlbumClickListener implements View.OnClickListener{
	final ShtEditActivity activity;

	ShtEditAlbumClickListener(ShtEditActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.pickImage();
	}
}
