/*
 * Dialog button listener for MyRidingActivity. It keeps only the activity, which it passes to
 * LocationSettings.openLocationSettings when a button is pressed.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

import com.pelmedex.qiba.util.LocationSettings;

class RidingGpsSettingsDialogListener implements DialogInterface.OnClickListener {
    final MyRidingActivity activity;
    
    RidingGpsSettingsDialogListener(MyRidingActivity activity)
    {
    	this.activity = activity;
    }
    
    /**
     * Any dialog button opens location settings, because which is never checked.
     */
    public void onClick(DialogInterface dialog,
			int which) {
		LocationSettings.openLocationSettings(activity);
	}
}
