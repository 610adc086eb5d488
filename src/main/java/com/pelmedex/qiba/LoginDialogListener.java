/*
 * Login button of the login-required dialog: it closes the slide menu, starts LoginActivity from
 * the menu's context, then dismisses the dialog.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;
import android.content.Intent;

class LoginDialogListener implements DialogInterface.OnClickListener {
	final SlideMenuView slideMenu;

	LoginDialogListener(SlideMenuView slideMenu) {
		this.slideMenu = slideMenu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		slideMenu.hideMenu();
		Intent intent = new Intent(slideMenu.getContext(), LoginActivity.class);
		slideMenu.getContext().startActivity(intent);
		dialog.dismiss();
	}
}
