/*
 * Cancel button of the JavaScript confirm dialog built by WebFragmentChromeClient. Cancelling the
 * held JsResult makes the page's confirm() call return false.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsFragmentCancelListener implements DialogInterface.OnClickListener {
    final WebFragmentChromeClient owner;

    private final JsResult result;

    JsFragmentCancelListener(WebFragmentChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
