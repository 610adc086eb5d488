/*
 * Forwards a click on the route button to the detail view, which opens the map.
 */
package com.pelmedex.qiba.signup;

import android.view.View;

class MapClickListener implements View.OnClickListener {
	final SignupDetailView owner;
	MapClickListener(SignupDetailView owner){
		this.owner=owner;
	}
	@Override
	public void onClick(View v) {
		owner.openMap();
	}
}
