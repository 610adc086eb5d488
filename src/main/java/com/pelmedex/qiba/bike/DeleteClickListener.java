package com.pelmedex.qiba.bike;

import android.view.View;

/**
 * Forwards delete-button clicks to the owning adapter.
 */
class DeleteClickListener implements View.OnClickListener {

	DeleteClickListener(BikeListAdapter globalViewInstance) {
		super();
		this.adapter = globalViewInstance;
	}

	final BikeListAdapter adapter; 
	
	@Override
	public void onClick(View v) {
		adapter.onDeleteClick(v);
	}
}
