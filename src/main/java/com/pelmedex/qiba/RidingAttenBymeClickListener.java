/*
 * Routes a click to MyRidingActivity.openAttenByme and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingAttenBymeClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingAttenBymeClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.openAttenByme();
	}
}
