/*
 * Confirm button of the logout dialog: it dismisses the dialog, clears the session and city
 * through the menu's logout, then closes the slide menu.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final SlideMenuView slideMenu;

    LogoutConfirmListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        slideMenu.logout();
        slideMenu.hideMenu();
    }
}
