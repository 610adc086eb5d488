package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls resetFilters on the main listing screen.
 */
class ShtListMainFirstActionListener implements View.OnClickListener{
	final ShtListActivity_main activity;

	ShtListMainFirstActionListener(ShtListActivity_main activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.resetFilters();
	}
}
