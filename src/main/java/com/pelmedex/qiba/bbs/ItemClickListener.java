/*
 * Row click handler that opens the topic detail, passing the row id, not the position, as the
 * index into adapter items.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
	final BbsListBaseActivity owner;
	ItemClickListener(BbsListBaseActivity activity)	{
		owner = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		owner.openDetail((int)id);
	}
}
