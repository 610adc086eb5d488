/*
 * Collapses the web activity's toolbar: it hides the full toolbar and shows the small collapsed
 * bar in its place. ShowBarClickListener reverses this.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class HideBarClickListener implements View.OnClickListener {
    HideBarClickListener(WebViewActivity owner) {
        this.owner = owner;
    }

    final WebViewActivity owner;

    @Override
    public void onClick(View view) {
        owner.normalToolbar.setVisibility(View.GONE);
        owner.hiddenToolbar.setVisibility(View.VISIBLE);
    }
}
