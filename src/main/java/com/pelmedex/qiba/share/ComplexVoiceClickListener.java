/*
 * Passes a click on a forwarded share row's voice button to ShareAdapter.onVoiceClick.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class ComplexVoiceClickListener implements View.OnClickListener {
	final ShareAdapter adapter;

	ComplexVoiceClickListener(ShareAdapter adapter) {		
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onVoiceClick(view);
	}
}
