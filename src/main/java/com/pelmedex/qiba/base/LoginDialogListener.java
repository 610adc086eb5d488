/*
 * Dialog button that sends the user to the login screen. It starts LoginActivity from the owning
 * activity and then dismisses the dialog that offered the choice.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmedex.qiba.LoginActivity;

class LoginDialogListener implements DialogInterface.OnClickListener {
    LoginDialogListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(owner, LoginActivity.class);
        owner.startActivity(intent);
        dialogInterface.dismiss();
    }
}
