/*
 * Routes a click on its view to AccountActivity.save, keeping only the activity reference and no
 * other state.
 */
package com.pelmedex.qiba;

import android.view.View;

class AccountSaveClickListener implements View.OnClickListener {
    final AccountActivity activity;
    
    AccountSaveClickListener(AccountActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		activity.save();
	}
}
