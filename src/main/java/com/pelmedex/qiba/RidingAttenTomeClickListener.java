/*
 * Routes a click to MyRidingActivity.openAttenTome and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingAttenTomeClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingAttenTomeClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.openAttenTome();
	}
}
