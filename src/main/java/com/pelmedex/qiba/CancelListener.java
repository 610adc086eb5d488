/*
 * Dialog button handler that closes the dialog and does nothing else; it serves as the cancel
 * button of the clear-cache confirmation.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final SlideMenuView slideMenu;

    CancelListener(SlideMenuView slideMenu) {
        this.slideMenu = slideMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
