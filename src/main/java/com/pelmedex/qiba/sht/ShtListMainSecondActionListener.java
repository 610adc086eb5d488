package com.pelmedex.qiba.sht;

import android.view.View;

/**
 * Calls applySearch on the main listing screen.
 */
class ShtListMainSecondActionListener implements View.OnClickListener{
	final ShtListActivity_main activity;

	ShtListMainSecondActionListener(ShtListActivity_main activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v){
		activity.applySearch();
	}
}
