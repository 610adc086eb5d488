package com.pelmedex.qiba.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * The clicked row position indexes the dialog's current search results directly.
 */
class SearchItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final RegionPickerDialog dialog;

	SearchItemClickListener(RegionPickerDialog regionpickerdialog) {
		dialog = regionpickerdialog;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		dialog.onSearchResultClick(position);
	}
}
