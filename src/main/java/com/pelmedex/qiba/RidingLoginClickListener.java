/*
 * Routes a click to MyRidingActivity.openLogin and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingLoginClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingLoginClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.openLogin();
	}
}
