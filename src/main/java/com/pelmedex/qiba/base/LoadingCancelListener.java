/*
 * Cancel button for the loading view: ends loading on the map activity, then asks its loading
 * callback to refresh.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class LoadingCancelListener implements View.OnClickListener {

	final BaseMapActivity activity;

	LoadingCancelListener(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onFinished();
		activity.loadingCallback.refresh();
	}
}
