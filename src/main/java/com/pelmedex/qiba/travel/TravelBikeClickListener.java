/*
 * Opens the bike detail screen for the shown record's bike when the bike button is clicked, and
 * does nothing if the record has no bike.
 */
package com.pelmedex.qiba.travel;

import android.view.View;

import com.pelmedex.qiba.bike.BikeDetailActivity;

class TravelBikeClickListener implements View.OnClickListener {

	final TravelDetailView detail;

	TravelBikeClickListener(TravelDetailView detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		if (detail.travel.bike != null) {
			BikeDetailActivity.startWithItem(detail.getContext(), detail.travel.bike);
		}
	}
}
