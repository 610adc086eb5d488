/*
 * Closes its ArrayPickDialog whenever the view it is attached to is clicked, whichever view that
 * is.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class ArrayPickCancelListener implements View.OnClickListener {
	
	final ArrayPickDialog dialog;
	
	ArrayPickCancelListener(ArrayPickDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		// Cancelling only dismisses; the ArrayPickListener is not notified.
		dialog.dismiss(); 
	}
}
