/*
 * Handles the waiting overlay's cancel button: it hides the overlay through onFinished, then calls
 * the fragment's stored Refreshable.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class CancelWaitingListener implements View.OnClickListener {
	final BaseFragment fragment;

	CancelWaitingListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		this.fragment.onFinished();
		fragment.callback.refresh();
	}
}
