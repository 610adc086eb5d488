/*
 * Forwards a click on the view it is attached to into the address picker's geocodePin call.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class AddressPickerClickListener implements android.view.View.OnClickListener {

	AddressPickerClickListener(AddressPickerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.geocodePin();
	}

	final AddressPickerActivity activity;
}
