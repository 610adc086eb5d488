/*
 * Builds the intent with the fragment's host activity as context and starts it through the
 * fragment before dismissing the prompt. The button index is not read, so every button using this
 * listener leads to registration.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.RegisterActivity;

/**
 * Register choice of the login prompt. Opens RegisterActivity from the fragment, then dismisses
 * the dialog.
 */
class FragmentRegisterDialogListener implements DialogInterface.OnClickListener {
	final BaseFragment fragment;

	FragmentRegisterDialogListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int what) {
		Intent intent = new Intent(this.fragment.getActivity(),
				RegisterActivity.class);
		fragment.startActivity(intent);
		dialog.dismiss();
	}
}
