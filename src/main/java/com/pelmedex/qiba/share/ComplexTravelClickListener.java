/*
 * Passes a click on a forwarded share row's travel button to ShareAdapter.onTravelClick.
 */
package com.pelmedex.qiba.share;

import android.view.View;

class ComplexTravelClickListener implements View.OnClickListener {
	final ShareAdapter adapter;

	ComplexTravelClickListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onTravelClick(view);
	}
}
