package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back button; pops the fragment back stack through goBack.
 */
class BackClickListener2 implements View.OnClickListener {
	final BaseFragment fragment;

	BackClickListener2(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.goBack();
	}
}
