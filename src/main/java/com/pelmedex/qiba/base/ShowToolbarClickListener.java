/*
 * Fragment counterpart of ShowBarClickListener: it shows the fragment's full toolbar and hides the
 * collapsed bar.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class ShowToolbarClickListener implements View.OnClickListener {
    ShowToolbarClickListener(WebViewFragment owner) {
        this.owner = owner;
    }

    final WebViewFragment owner;

    @Override
    public void onClick(View view) {
        owner.normalToolbar.setVisibility(View.VISIBLE);
        owner.hiddenToolbar.setVisibility(View.GONE);
    }
}
