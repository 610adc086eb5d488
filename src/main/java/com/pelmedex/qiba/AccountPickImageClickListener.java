package com.pelmedex.qiba;

import android.view.View;

class AccountPickImageClickListener implements View.OnClickListener {
    final AccountActivity activity;
    
    AccountPickImageClickListener(AccountActivity activity)
    {
    	this.activity = activity;
    }
    
    public void onClick(View v) {
		// Arguments pass straight through; showPickerDialog alone decides how they are used.
		activity.showPickerDialog("选择图片来源", true, 512, 512);
	}
}
