/*
 * Forwards a tap on the save button to the listing editor's save method, through the editor held
 * since construction.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls save on the listing editor.
 */
class ShtEditSaveClickListener implements View.OnClickListener{
	final ShtEditActivity activity;

	ShtEditSaveClickListener(ShtEditActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.save();
	}
}
