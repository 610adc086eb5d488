/*
 * Forwards every click to openEditor on the stored list activity; the clicked view is not read.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

class MainAddClickListener implements View.OnClickListener {
	final BbsListActivity_main owner;
	MainAddClickListener(BbsListActivity_main activity)	{
		owner = activity;
	}
	@Override
	public void onClick(View v) {
		// Opens the editor for a new post.
		owner.openEditor();
	}
}
