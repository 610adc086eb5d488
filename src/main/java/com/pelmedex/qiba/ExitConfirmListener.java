/*
 * Shuts the app down when the exit dialog is confirmed. It saves bike data through the core
 * service, stops that service, finishes the menu's activity, then ends the process.
 */
package com.pelmedex.qiba;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.service.BkCoreService;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final SlideMenuView slideMenu;

    ExitConfirmListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BkCoreService coreService = BkCoreService.getInstance();
        // Saving has to come before the service stops and the process exits, or bike data not yet
        // written is lost.
        coreService.saveBikeData();
        Context context = slideMenu.getContext();

        Intent i = new Intent(context, BkCoreService.class);
        context.stopService(i);

        ((Activity) context).finish();
        System.exit(0);
    }


}
