/*
 * Positive button of the clear-cache confirmation: it closes the dialog first, then asks the menu
 * to wipe its caches and report the result.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final SlideMenuView slideMenu;

    ClearCacheConfirmListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        slideMenu.clearCache();
    }
}
