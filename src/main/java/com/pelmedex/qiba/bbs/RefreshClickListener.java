package com.pelmedex.qiba.bbs;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final BbsListActivity_main owner;
	RefreshClickListener(BbsListActivity_main activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		// This click opens the editor; it does not refresh the list.
		owner.openEditor();
	}
}
