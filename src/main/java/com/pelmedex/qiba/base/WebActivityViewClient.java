/*
 * Links page loading in the activity's web view to its waiting indicator. A page start shows the
 * default waiting view, and a finished page calls the activity's onFinished. Load errors and URL
 * override decisions are passed to the webViewClient object held by the BkWebView, so its handling
 * applies here too.
 */
package com.pelmedex.qiba.base;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityViewClient extends WebViewClient {
    WebActivityViewClient(WebViewActivity owner) {
        this.owner = owner;
    }

    final WebViewActivity owner;

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        owner.onFinished();
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        owner.showDefaultWaiting();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        owner.webView.webViewClient.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return owner.webView.webViewClient.shouldOverrideUrlLoading(view, url);
    }
}
