/*
 * Replaces the web view's JavaScript confirm prompt with an AlertDialog built on the fragment's
 * activity, showing the page's message. Returning true tells the WebView that this code handles
 * the prompt. The page waits until the OK or Cancel listener confirms or cancels the JsResult.
 */
package com.pelmedex.qiba.base;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebFragmentChromeClient extends WebChromeClient {
    WebFragmentChromeClient(WebViewFragment owner) {
        this.owner = owner;
    }

    final WebViewFragment owner;

    @Override
    public boolean onJsConfirm(WebView view,
                               String url,
                               String message,
                               final JsResult result) {
        new AlertDialog.Builder(owner.getActivity())
                .setTitle("骑吧")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsFragmentOkListener(this, result))
                .setNegativeButton(android.R.string.cancel, new JsFragmentCancelListener(this, result))
                .create()
                .show();
        return true;
    }
}
