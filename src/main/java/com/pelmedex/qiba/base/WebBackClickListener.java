/*
 * Steps back in the fragment's web history. With no earlier page the click does nothing, unlike
 * the activity's back button, which closes the activity.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class WebBackClickListener implements View.OnClickListener {
    WebBackClickListener(WebViewFragment owner) {
        this.owner = owner;
    }

    final WebViewFragment owner;

    @Override
    public void onClick(View view) {
        if (owner.webView.canGoBack()) {
            owner.webView.goBack();
        }
    }
}
