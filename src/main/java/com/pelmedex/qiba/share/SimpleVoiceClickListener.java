/*
 * Passes a click on an original share row's voice button to ShareAdapter.onVoiceClick.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class SimpleVoiceClickListener implements View.OnClickListener {
	final ShareAdapter adapter;

	SimpleVoiceClickListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onVoiceClick(view);
	}
}
