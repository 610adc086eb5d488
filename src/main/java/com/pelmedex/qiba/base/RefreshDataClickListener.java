package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Reloads the owner's data, same action as RetryClickListener.
 */
class RefreshDataClickListener implements View.OnClickListener {
    RefreshDataClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(View view) {
        owner.reloadData();
    }
}
