/*
 * Passes a click on an original share row's travel button to ShareAdapter.onTravelClick.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class SimpleTravelClickListener implements View.OnClickListener {
	final ShareAdapter adapter;

	SimpleTravelClickListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onTravelClick(view);
	}
}
