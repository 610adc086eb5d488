/*
 * Replaces the web view's JavaScript confirm prompt with an AlertDialog over the owning activity,
 * showing the page's message. Returning true tells the WebView that this code handles the prompt.
 * The page then waits until the OK or Cancel listener confirms or cancels the JsResult.
 */
package com.pelmedex.qiba.base;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebActivityChromeClient extends WebChromeClient {
    WebActivityChromeClient(WebViewActivity owner) {
        this.owner = owner;
    }

    final WebViewActivity owner;

    @Override
    public boolean onJsConfirm(WebView view,
                               String url,
                               String message,
                               final JsResult result) {
        new AlertDialog.Builder(owner)
                .setTitle("骑吧")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
                .setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result))
                .create()
                .show();
        return true;
    }
}
