/*
 * TextWatcher for the region picker's search box that calls the dialog's onSearchTextChanged once
 * every edit is done. It passes no text along, and the before and during hooks do nothing.
 */
package com.pelmedex.qiba.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs the region name search again after every edit of the search box.
 */
class SearchTextWatcher implements TextWatcher {
	final RegionPickerDialog owner;

	SearchTextWatcher(RegionPickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void afterTextChanged(Editable s) {
		owner.onSearchTextChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
