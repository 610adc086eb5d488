/*
 * Routes a click on the big add button to the detail activity's reply toggle.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class AddClickListener implements View.OnClickListener {
	
	final BaseDetailActivity owner;
	
	AddClickListener(BaseDetailActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.toggleReply();
	}
}
