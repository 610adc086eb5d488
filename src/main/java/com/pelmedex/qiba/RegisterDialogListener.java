/*
 * Register button of the dialog built in SlideMenuView.requireLogin: it hides the slide menu,
 * opens RegisterActivity from the menu's context, then dismisses the dialog.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;
import android.content.Intent;

class RegisterDialogListener implements DialogInterface.OnClickListener {
    final SlideMenuView slideMenu;

    RegisterDialogListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        slideMenu.hideMenu();
        Intent intent = new Intent(slideMenu.getContext(),
                RegisterActivity.class);
        slideMenu.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
