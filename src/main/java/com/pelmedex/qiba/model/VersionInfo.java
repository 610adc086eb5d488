/*
 * Parses an update-check reply and shows the matching dialog. showUpdateDialog stores the context
 * the listener classes read, so it must run before any button fires. A forced update offers only
 * install-and-exit and exits on cancel. An optional update offers later, skip or install. With no
 * new version, only a manual check reports that the app is current.
 */
package com.pelmedex.qiba.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import org.json.JSONObject;

public class VersionInfo {

	public String appName, newVersion, updateUrl, updateText;
	public boolean forceUpdate;
	public Context context;
	
	public static VersionInfo fromJson(JSONObject jobj) {
		VersionInfo vi = new VersionInfo();
		if (jobj != null) {
			vi.appName = jobj.optString("app_name");
			vi.newVersion = jobj.optString("new_version");
			vi.forceUpdate = CommonUtils.getJsonBoolean(jobj, "force_update");
			vi.updateUrl = jobj.optString("update_url");
			vi.updateText = jobj.optString("update_text");			
		}
		return vi;
	}
	
	public void showUpdateDialog(Context context, boolean bManual) {
		this.context = context;
		// forceUpdate is checked before hasNewVersion, so a forced reply shows the blocking dialog
		// even with an empty newVersion.
		if (forceUpdate) {
			String msg = "";
			msg += appName + "  ver:" + newVersion + "\n";
			msg += "您需要更新到此版本才能继续使用\n\n";
			msg += updateText;
			new AlertDialog.Builder(this.context)
			.setTitle("有全新版本").setMessage(msg)
			.setOnCancelListener(new ExitOnCancelListener(this))
			.setPositiveButton("安装新版本", new InstallAndExitListener(this))
			.show();
		} else if (hasNewVersion()) {
			String sv = getSkippedVersion();
			// Automatic checks stay silent for a version the user skipped; a manual check shows it
			// anyway.
			if (!newVersion.equals(sv) || bManual) {
				// show if not skipped
				String msg = "";
				msg += appName + "  ver:" + newVersion + "\n";
				msg += "\n" + updateText;
				new AlertDialog.Builder(this.context)
				.setTitle("有新版本").setMessage(msg)
				.setNegativeButton("下次再说", null)
				.setNeutralButton("忽略此版本", new SkipVersionListener(this))
				.setPositiveButton("安装新版本", new InstallListener(this))
				.show();
			}
			
		} else {
			if (bManual) {
				CommonUtils.showMessageDialog(this.context, "您当前使用的是最新版本，无需升级。");
			}
		}
	}
	
	public boolean isForceUpdate() {
		return forceUpdate;
	}
	
	public boolean hasNewVersion() {
		return !CommonUtils.isEmpty(newVersion);
	}
	
	String getSkippedVersion() {
		// Returns null when nothing was skipped, which never equals a non-empty newVersion.
		return BkCoreService.getBikePrefs().getString("skip_version", null);
	}
	
	void saveSkippedVersion() {
		SharedPreferences.Editor ed = BkCoreService.getBikePrefs().edit();
		ed.putString("skip_version", newVersion);
		// commit writes synchronously, so the skip holds for the next check.
		ed.commit();
	}
	
}
