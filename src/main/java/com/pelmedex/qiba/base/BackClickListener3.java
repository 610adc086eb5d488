package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back button. goBack finishes directly and skips onBackPressed's request cancel.
 */
class BackClickListener3 implements View.OnClickListener {

	final BaseActivity2 activity;

	BackClickListener3(BaseActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.goBack();
	}
}
