/*
 * Receives a choice from an array picker and passes it on unchanged: index is the option's
 * position and option is its text.
 */
package com.pelmedex.qiba.bike;

import com.pelmedex.qiba.view.ArrayPickListener;

class EditTypePickListener implements ArrayPickListener {
	final BikeEditActivity activity;

	EditTypePickListener(BikeEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemPicked(int index, final String option) {
		// Forwards both the picked type index and its text to the edit activity.
		activity.setType(index, option);
	}
}
