/*
 * Dialog button handler whose only effect is to dismiss the dialog it was pressed on, leaving the
 * activity as it was.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
