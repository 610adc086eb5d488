/*
 * Forwards item taps from an AdapterView to SignupFragment.openDetail, passing the long row id
 * narrowed to int instead of the position argument, and keeps no other state.
 */
package com.pelmedex.qiba.signup;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail for a tapped row of the events tab; id is the adapter position.
 */
class SignupFragmentItemClickListener implements AdapterView.OnItemClickListener {
	final SignupFragment fragment;

	SignupFragmentItemClickListener(SignupFragment fragment){
		this.fragment=fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id){
		fragment.openDetail((int)id);
	}
}
