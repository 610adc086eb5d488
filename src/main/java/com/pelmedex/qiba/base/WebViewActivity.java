/*
 * Activity showing one web page. start puts the URL into an intent extra, and onCreate reads it
 * and builds the layout through setContentLayout. It then sets up the web view, hiding the nav
 * header in favor of its own toolbar. JavaScript is enabled, and a page is loaded only when the
 * extra is present.
 */
package com.pelmedex.qiba.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.view.BkWebView;

public class WebViewActivity extends BaseActivity {
	BkWebView webView;
	public String url;
	View normalToolbar;
	View hiddenToolbar;
	Button hideButton;
	Button showButton;
	Button backButton;
	Button refreshButton;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Starts with the normal toolbar gone and the hidden one shown; all four listeners receive
	 * this activity.
	 */
	void bindToolbarButtons() {
		normalToolbar = findViewById(R.id.toolbar_normal);
		hiddenToolbar = findViewById(R.id.toolbar_hidden);
		normalToolbar.setVisibility(View.GONE);
		hiddenToolbar.setVisibility(View.VISIBLE);

		hideButton = (Button) findViewById(R.id.button_hide);
		showButton = (Button) findViewById(R.id.button_show);

		hideButton.setOnClickListener(new HideBarClickListener(this));
		showButton.setOnClickListener(new ShowBarClickListener(this));

		backButton = (Button) findViewById(R.id.button_back);
		backButton.setOnClickListener(new BackClickListener(this));
		refreshButton = (Button) findViewById(R.id.button_refresh);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
	}

	/**
	 * Needs setContentLayout to have run, because it hides navHeader and looks up views inside the
	 * inflated content.
	 */
	void initWebView() {
		bindToolbarButtons();
		navHeader.setVisibility(View.GONE);
		webView = (BkWebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		webView.setWebViewClient(new WebActivityViewClient(this));
		webView.setWebChromeClient(new WebActivityChromeClient(this));
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_webview);
		// The URL is read after the layout is set but before initWebView, which loads it.
		url = getIntent().getStringExtra("url");
		initWebView();
		navHeader.setTitle("");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
