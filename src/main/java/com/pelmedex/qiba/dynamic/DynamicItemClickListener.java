/*
 * Opens a list entry by casting the row id to int. The position argument is not used.
 */
package com.pelmedex.qiba.dynamic;

import android.view.View;
import android.widget.AdapterView;

class DynamicItemClickListener implements AdapterView.OnItemClickListener {
	
	final DynamicListFragment fragment;
	
	DynamicItemClickListener(DynamicListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is DynamicAdapter's own position, so a header row in the list does not shift the
		// index.
		fragment.openItem((int) id);
	}
}
