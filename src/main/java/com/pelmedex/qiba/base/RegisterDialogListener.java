/*
 * Dialog button that sends the user to registration. It starts RegisterActivity from the owning
 * activity and then dismisses the dialog that offered the choice.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.RegisterActivity;

class RegisterDialogListener implements DialogInterface.OnClickListener {
    RegisterDialogListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(owner, RegisterActivity.class);
        owner.startActivity(intent);
        dialogInterface.dismiss();
    }
}
