/*
 * Passes the location of the listing held by the detail view to AddressPickerActivity.start, using
 * that view's context to launch it.
 */
package com.pelmedex.qiba.sht;

import android.view.View;

import com.pelmedex.qiba.view.AddressPickerActivity;

/**
 * Shows the listing's location on a read-only map.
 */
class OpenAddressPickerListener implements View.OnClickListener{
	final ShtDetailView owner;

	OpenAddressPickerListener(ShtDetailView owner){
		this.owner=owner;
	}

	@Override
	public void onClick(View v){
		AddressPickerActivity.start(owner.getContext(), owner.item.location);
	}
}
