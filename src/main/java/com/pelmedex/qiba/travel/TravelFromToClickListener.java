/*
 * Click handler for the from-to button that opens both endpoints on a map through openMap.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

class TravelFromToClickListener implements View.OnClickListener {

	final TravelDetailView detail;

	TravelFromToClickListener(TravelDetailView detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.openMap();
	}
}
