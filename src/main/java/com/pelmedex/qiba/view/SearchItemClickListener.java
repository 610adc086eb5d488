/*
 * Passes the clicked row position in the search results list to the region picker dialog, which
 * selects that region and clears the search.
 */
package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.AdapterView;

class SearchItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final RegionPickerDialog dialog;

	SearchItemClickListener(RegionPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		dialog.onSearchResultClick(position);
	}
}
