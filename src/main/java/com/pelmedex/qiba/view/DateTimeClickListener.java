/*
 * Opens the date-time picker through showDatePicker when the cell is tapped, unless the cell is
 * read-only.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class DateTimeClickListener implements View.OnClickListener {
	final BkDateTimeCell owner;

	DateTimeClickListener(BkDateTimeCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// 打开日期选择对话框
		if (!owner.readonly) {
			owner.showDatePicker();
		}
	}
}
