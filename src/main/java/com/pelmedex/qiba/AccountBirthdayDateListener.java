/*
 * Holds the AccountActivity given at construction; when the picker confirms, the year, zero-based
 * month and day go unchanged to setBirthday.
 */
package com.pelmedex.qiba;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Passes the picked date to AccountActivity.setBirthday.
 */
class AccountBirthdayDateListener implements DatePickerDialog.OnDateSetListener {
	final AccountActivity activity;

	AccountBirthdayDateListener(AccountActivity activity) {
		this.activity = activity;
	}

	public void onDateSet(DatePicker view, int year, int month, int day) {
		activity.setBirthday(year, month, day);
	}
}
