/*
 * Forwards a delete-button click to its adapter's onDeleteClick, passing the clicked view whose
 * tag holds the row position.
 */
package com.pelmedex.qiba.bike;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(BikeListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	final BikeListAdapter adapter; 
	
	@Override
	public void onClick(View v) {
		adapter.onDeleteClick(v);
	}
}
