/*
 * Opens the bike picker through showBikePicker on click, but does nothing while the owning cell is
 * read-only.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class BikePickerClickListener implements View.OnClickListener {
	final BkBikePickerCell owner;

	BikePickerClickListener(BkBikePickerCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// 打开自行车型号选择对话框
		if (!owner.readonly) {
			owner.showBikePicker();
		}
	}
}
