package com.pelmedex.qiba.view;

import android.location.Address;

class AddressPickListener implements ArrayPickListener {

	final AddressPickerActivity activity;

	AddressPickListener(AddressPickerActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The index is used on geocoder.results and value is ignored. The formatted address is
	 * returned.
	 */
	@Override
	public void onItemPicked(int index, String value) {
		Address address = (Address) activity.geocoder.results.get(index);
		activity.returnPinnedLocation(activity.formatAddress(address));
	}

}
