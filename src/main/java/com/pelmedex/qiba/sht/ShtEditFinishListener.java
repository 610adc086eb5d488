/*
 * Dialog button handler that closes the listing editor it was built with, whichever button index
 * it receives.
 */
package com.pelmedex.qiba.sht;

import android.content.DialogInterface;

/**
 * Declining to add images closes the editor.
 */
class ShtEditFinishListener implements DialogInterface.OnClickListener{
	final ShtEditActivity activity;

	ShtEditFinishListener(ShtEditActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which){
		activity.finish();
	}
}
