/*
 * Click handler that opens the profile of the PortraitView it was created for.
 */
package com.pelmedex.qiba.view;

import android.view.View;

class PortraitClickListener implements View.OnClickListener {

	final PortraitView portraitView;

	PortraitClickListener(PortraitView view) {
		portraitView = view;
	}

	@Override
	public void onClick(View v) {
		portraitView.openProfile();
	}
}
