package com.pelmedex.qiba.view;

import android.view.View;

class CancelClickListener2 implements View.OnClickListener {
	
	final ArrayPickDialog dialog;
	
	CancelClickListener2(ArrayPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Cancelling only dismisses; the ArrayPickListener is not notified.
		dialog.dismiss(); 
	}
}
