/*
 * Calls finishActivity on the owner fixed at construction. The clicked view is ignored.
 */
package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back arrow: closes the owner, same action as LayoutBackClickListener.
 */
class ContentViewBackClickListener implements View.OnClickListener {
    ContentViewBackClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(View view) {
        owner.finishActivity();
    }
}
