/*
 * Built per dialog with the field key and the EditText it shows, so each OK press knows which
 * edited field to update. Cancel has no listener and leaves edited untouched.
 */
package com.pelmedex.qiba;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * OK button of a field editor: hands the trimmed text to AccountActivity.setField.
 */
class AccountFieldDialogListener implements DialogInterface.OnClickListener {
	final AccountActivity activity;
	final String field;
	final EditText edit;

	AccountFieldDialogListener(AccountActivity activity, String field, EditText edit) {
		this.activity = activity;
		this.field = field;
		this.edit = edit;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.setField(field, edit.getText().toString().trim());
	}
}
