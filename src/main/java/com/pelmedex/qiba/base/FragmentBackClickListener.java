/*
 * Holds the fragment given at construction and forwards every click to its goBack, whichever view
 * was clicked.
 */
package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back button; pops the fragment back stack through goBack.
 */
class FragmentBackClickListener implements View.OnClickListener {
	final BaseFragment fragment;

	FragmentBackClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.goBack();
	}
}
