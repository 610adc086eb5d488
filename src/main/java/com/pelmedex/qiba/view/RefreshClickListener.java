/*
 * Tells the layout it is finished, then asks the layout's listener to refresh.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {

	RefreshClickListener(ServiceLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View view) {
		layout.onFinished();
		layout.listener.refresh();
	}

	final ServiceLayout layout;
}
