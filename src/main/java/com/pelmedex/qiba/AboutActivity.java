/*
 * Shows the installed versionName, read from the PackageManager, and wires the update button to
 * AboutClickListener, which calls handleClick. The update check relies on the VersionInfo that
 * loginService holds. It can only offer an update after a Login reply has filled that in. Before
 * then, a message goes to onResult instead.
 */
package com.pelmedex.qiba;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Button;
import android.widget.TextView;

import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.VersionInfo;

/**
 * Shows the installed version; the button checks for a newer one.
 */
public class AboutActivity extends BaseActivity {

	/**
	 * The update info comes with the Login reply; without it there is nothing to compare.
	 */
	void handleClick() {
		VersionInfo info = getCoreService().loginService.updateInfo;
		if (info != null) {
			info.showUpdateDialog(this, true);
		} else {
			onResult("暂时无法获取版本信息");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
		navHeader.setTitle("关于");
		// Stays empty when the package lookup fails, so the label then shows no number.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.textView_version)).setText("版本: " + version);
		((Button) findViewById(R.id.button_update)).setOnClickListener(new AboutClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
