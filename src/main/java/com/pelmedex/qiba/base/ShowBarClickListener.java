/*
 * Restores the web activity's full toolbar and hides the collapsed bar, undoing
 * HideBarClickListener.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class ShowBarClickListener implements View.OnClickListener {
    ShowBarClickListener(WebViewActivity owner) {
        this.owner = owner;
    }

    final WebViewActivity owner;

    @Override
    public void onClick(View view) {
        owner.normalToolbar.setVisibility(View.VISIBLE);
        owner.hiddenToolbar.setVisibility(View.GONE);
    }
}
