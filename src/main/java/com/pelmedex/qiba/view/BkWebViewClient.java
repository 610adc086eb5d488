/*
 * Routes page loading for a BkWebView. Links the view handles itself stay there, and others open
 * in WebViewActivity. A load error blanks the page and posts a message with what = 1 to the view's
 * handler.
 */
package com.pelmedex.qiba.view;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelmedex.qiba.base.WebViewActivity;

class BkWebViewClient extends WebViewClient {
	final BkWebView webView;

	BkWebViewClient(BkWebView webview) {
		super();
		webView = webview;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		view.stopLoading();
		view.clearView();
		Message msg = webView.handler.obtainMessage();
		msg.what = 1;
		webView.handler.sendMessage(msg);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!webView.handleUrl(url))
			WebViewActivity.start(view.getContext(), url);
		// Returning true in every case keeps this WebView from loading the url itself.
		return true;
	}
}
