/*
 * Reruns the main listing screen's search when the status radio group's checked button changes. It
 * ignores which id was chosen, because applySearch reads the filter itself.
 */
package com.pelmedex.qiba.sht;

import android.widget.RadioGroup;

/**
 * A new status choice runs the search again with the changed filter.
 */
class ShtListCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{
	final ShtListActivity_main activity;

	ShtListCheckedChangeListener(ShtListActivity_main activity){
		this.activity=activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId){
		activity.applySearch();
	}
}
