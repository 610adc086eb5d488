/*
 * Click listener that forwards a tap on the edit button to the reply view's onBindExtra hook.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class EditClickListener implements View.OnClickListener {
	final BaseContentView replyView;

	EditClickListener(BaseContentView baseContentView) {
		this.replyView = baseContentView;
	}

	@Override
	public void onClick(View v) {
		replyView.onBindExtra();
	}
}
