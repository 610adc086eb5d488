package com.pelmedex.qiba.signup;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail screen for a tapped row, passing the row id cast to int, not the position, as
 * the index.
 */
class SignupListItemClickListener implements AdapterView.OnItemClickListener {
	final SignupListActivityBase owner;

	SignupListItemClickListener(SignupListActivityBase owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.openDetail((int) id);
	}
}
