/*
 * Reloads the web activity's page after syncing cookies through BkWebView. When the activity has a
 * url it loads that url again; otherwise it reloads the current page. The current url is logged
 * first.
 */
package com.pelmedex.qiba.base;

import android.util.Log;
import android.view.View;

import com.pelmedex.qiba.view.BkWebView;

class RefreshClickListener implements View.OnClickListener {
    RefreshClickListener(WebViewActivity owner) {
        this.owner = owner;
    }

    final WebViewActivity owner;

    @Override
    public void onClick(View view) {
        Log.i("bike", "url=" + owner.webView.getUrl());
        BkWebView.syncCookies();
        if (owner.url != null) {
            owner.webView.loadUrl(owner.url);
        } else {
            owner.webView.reload();
        }
    }
}
