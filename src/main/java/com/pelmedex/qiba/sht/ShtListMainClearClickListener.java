/*
 * Forwards a tap on the clear button to the main listing screen's resetFilters.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls resetFilters on the main listing screen.
 */
class ShtListMainClearClickListener implements View.OnClickListener{
	final ShtListActivity_main activity;

	ShtListMainClearClickListener(ShtListActivity_main activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.resetFilters();
	}
}
