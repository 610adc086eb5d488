/*
 * Forwards every click on the address cell's view to owner.openPicker, with no read-only check.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class AddressCellClickListener implements View.OnClickListener {
	final BkAddressCell owner;

	AddressCellClickListener(BkAddressCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		// 打开地区选择对话框
		owner.openPicker();
	}
}
