/*
 * Handles the back button of the web activity: it steps back through the web view's history, and
 * it closes the activity once no earlier page remains.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    BackClickListener(WebViewActivity owner) {
        this.owner = owner;
    }

    final WebViewActivity owner;

    @Override
    public void onClick(View view) {
        if (owner.webView.canGoBack()) {
            owner.webView.goBack();
        } else {
            owner.finish();
        }
    }
}
