/*
 * Plays a video page from the "url" intent extra in a landscape web view with JavaScript and
 * plugins turned on. It loads the page only if the Flash player package is installed. Otherwise it
 * asks whether to download it: the positive choice goes to VideoFlashDialogListener, and the
 * negative one just closes the dialog.
 */
package com.pelmedex.qiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.pelmedex.qiba.view.BkWebView;

public class VideoActivity extends Activity {
	BkWebView webView;
	String url;
	
	/**
	 * Walks every installed package and matches the exact package name; it returns false when none
	 * matches.
	 */
	private boolean isFlashInstalled() {
		for (PackageInfo info : getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES)) {
			if ("com.adobe.flashplayer".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The landscape request and the url read both happen before super.onCreate.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		url = getIntent().getStringExtra("url");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		webView = (BkWebView) this.findViewById(R.id.webView1);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginsEnabled(true);
		webView.setWebViewClient(new VideoWebViewClient(this));
		Log.i("bike", url);
		if (this.isFlashInstalled()) {
			webView.loadUrl(url);
		} else {
			new AlertDialog.Builder(this)
						    .setTitle("提示")
						    .setMessage("视频播放需要Flash播放器，是否现在去下载播放器？\n如果不能正常安装，请去各大软件商店手工搜索并安装。")
						    .setNegativeButton("不", null)
						    .setPositiveButton("是", new VideoFlashDialogListener(this)).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The reference is cleared after the last load, so the web view must not be used once
		// onDestroy has run.
		webView.loadUrl("");
		webView = null;
		super.onDestroy();
	}
	
	@Override    
    protected void onSaveInstanceState(Bundle outState) {    
        //Webview调用reload方法刷新界面。
		webView.reload();
        super.onSaveInstanceState(outState);        
    }  
}
