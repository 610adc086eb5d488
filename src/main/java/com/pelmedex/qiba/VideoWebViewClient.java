/*
 * Leaves URL loading in the video WebView to WebViewClient's default behaviour, because the
 * override only delegates to super.
 */
package com.pelmedex.qiba;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class VideoWebViewClient extends WebViewClient {
	final VideoActivity activity;

	VideoWebViewClient(VideoActivity activity) {
		this.activity = activity;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url){
		return super.shouldOverrideUrlLoading(view, url);
	}
}
