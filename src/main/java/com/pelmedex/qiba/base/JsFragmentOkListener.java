/*
 * OK button of the JavaScript confirm dialog built by WebFragmentChromeClient. Confirming the held
 * JsResult makes the page's confirm() call return true.
 */
package com.pelmedex.qiba.base;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsFragmentOkListener implements DialogInterface.OnClickListener {
    final WebFragmentChromeClient owner;

    private final JsResult result;

    JsFragmentOkListener(WebFragmentChromeClient owner, JsResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
