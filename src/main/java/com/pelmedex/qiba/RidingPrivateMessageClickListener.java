/*
 * Keeps only the activity fixed at construction, so the same listener works on any view that
 * should open the message list.
 */
package com.pelmedex.qiba;

import android.view.View;

/**
 * Private-message button handler that delegates entirely to MyRidingActivity.openPrivateMessages.
 */
class RidingPrivateMessageClickListener implements View.OnClickListener {
    final MyRidingActivity activity;
    
    RidingPrivateMessageClickListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.openPrivateMessages();
	}
}
