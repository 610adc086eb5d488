/*
 * Builds the intent from the fragment's host activity but starts it through the fragment, then
 * closes the prompt. The which argument is ignored, so any button wired to this listener opens the
 * login screen.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.LoginActivity;

/**
 * Login choice of the login prompt. Opens LoginActivity from the fragment, then dismisses the
 * dialog.
 */
class FragmentLoginDialogListener implements DialogInterface.OnClickListener {
	final BaseFragment fragment;

	FragmentLoginDialogListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(this.fragment.getActivity(),
				LoginActivity.class);
		fragment.startActivity(intent);
		dialog.dismiss();
	}
}
