/*
 * Routes a click to MyRidingActivity.openRegister and keeps only the activity reference.
 */
package com.pelmedex.qiba;

import android.view.View;

class RidingRegisterClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingRegisterClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.openRegister();
	}
}
