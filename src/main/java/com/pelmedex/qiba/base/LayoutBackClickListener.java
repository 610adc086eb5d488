/*
 * Calls finishActivity on the owner stored at construction. The clicked view plays no part.
 */
package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back arrow: closes the owner, same action as ContentViewBackClickListener.
 */
class LayoutBackClickListener implements View.OnClickListener {
    LayoutBackClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(View view) {
        owner.finishActivity();
    }
}
