/*
 * Forwards a tap on the add button to the main listing screen's openEditor.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls openEditor on the main listing screen.
 */
class ShtListMainAddListener implements View.OnClickListener{
	final ShtListActivity_main activity;

	ShtListMainAddListener(ShtListActivity_main activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.openEditor();
	}
}
