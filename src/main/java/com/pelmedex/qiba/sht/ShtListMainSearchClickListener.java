/*
 * Forwards a tap on the search button to the main listing screen's applySearch.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls applySearch on the main listing screen.
 */
class ShtListMainSearchClickListener implements View.OnClickListener{
	final ShtListActivity_main activity;

	ShtListMainSearchClickListener(ShtListActivity_main activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.applySearch();
	}
}
