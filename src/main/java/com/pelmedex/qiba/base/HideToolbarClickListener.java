/*
 * Fragment counterpart of HideBarClickListener: it hides the fragment's full toolbar and shows its
 * collapsed bar, which is the state initToolbar starts in.
 */
package com.pelmedex.qiba.base;

import android.view.View;

class HideToolbarClickListener implements View.OnClickListener {
    HideToolbarClickListener(WebViewFragment owner) {
        this.owner = owner;
    }

    final WebViewFragment owner;

    @Override
    public void onClick(View view) {
        owner.normalToolbar.setVisibility(View.GONE);
        owner.hiddenToolbar.setVisibility(View.VISIBLE);
    }
}
