package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back button. goBack finishes directly and skips onBackPressed's request cancel.
 */
class BackClickListener3 implements View.OnClickListener {

	final BaseMapActivity activity;

	BackClickListener3(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.goBack();
	}
}
