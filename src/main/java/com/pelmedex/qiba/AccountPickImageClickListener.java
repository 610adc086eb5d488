package com.pelmedex.qiba;

import android.view.View;

class AccountPickImageClickListener implements View.OnClickListener {
    final AccountActivity activity;
    
    AccountPickImageClickListener(AccountActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		// Arguments pass straight through; pickImage alone decides how they are used.
		activity.pickImage("选择图片来源", true, 512, 512);
	}
}
