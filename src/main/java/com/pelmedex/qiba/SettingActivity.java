/*
 * Shows two checkboxes filled from the core service's Settings object. On save it writes both
 * values back and persists them, and when logged in it also sends the public-location choice to
 * the account on the server. onCreate must run before saveSettings, because the checkbox fields
 * are looked up there. The save button reaches saveSettings through SettingSaveClickListener.
 */
package com.pelmedex.qiba;

import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.service.Settings;

/**
 * Edits the location sharing and background network settings kept in the core service's settings.
 */
public class SettingActivity extends BaseActivity {
	CheckBox publicLocationCheck;
	CheckBox backgroundNetCheck;

	/**
	 * Both values are copied into the shared Settings object before save(), so save() persists the
	 * new state. The server field gets "1" or "0" from the same boolean.
	 */
	void saveSettings() {
		Settings settings = getCoreService().settings;
		settings.publicLocation = publicLocationCheck.isChecked();
		settings.backgroundNet = backgroundNetCheck.isChecked();
		settings.save();
		// Login takes publicLocation from the server's public_myloc, so the server is told too.
		if (isLoggedIn()) {
			getCoreService().accountStore.setAccountField("f_public_myloc", settings.publicLocation ? "1" : "0");
		}
		onResult("设置已保存");
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting);
		navHeader.setTitle("设置");
		publicLocationCheck = (CheckBox) findViewById(R.id.checkBox_public_location);
		backgroundNetCheck = (CheckBox) findViewById(R.id.checkBox_background_net);
		Settings settings = getCoreService().settings;
		publicLocationCheck.setChecked(settings.publicLocation);
		backgroundNetCheck.setChecked(settings.backgroundNet);
		((Button) findViewById(R.id.button_save)).setOnClickListener(new SettingSaveClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
