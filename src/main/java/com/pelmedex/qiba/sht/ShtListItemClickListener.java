/*
 * Turns a row tap into openDetail on the listing screen, casting the row id to an int index. This
 * relies on the adapter returning positions as ids.
 */
package com.pelmedex.qiba.sht;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail for a tapped row of a listing screen; id is the adapter position.
 */
class ShtListItemClickListener implements AdapterView.OnItemClickListener{
	final ShtListBaseActivity activity;

	ShtListItemClickListener(ShtListBaseActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id){
		activity.openDetail((int)id);
	}
}
