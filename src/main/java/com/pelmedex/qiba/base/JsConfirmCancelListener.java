/*
 * Cancel button of the JavaScript confirm dialog built by WebActivityChromeClient. Cancelling the
 * held JsResult makes the page's confirm() call return false.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    final WebActivityChromeClient owner;

    private final JsResult result;

    JsConfirmCancelListener(WebActivityChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
