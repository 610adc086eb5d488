/*
 * Chrome client tied to one BkWebView; it keeps that view and leaves received titles to the
 * default handling.
 */
package com.pelmedex.qiba.view;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BkWebChromeClient extends WebChromeClient {

	final BkWebView webView;

	BkWebChromeClient(BkWebView webview) {
		super();
		webView = webview;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

}
