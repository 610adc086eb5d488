package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Header back arrow: closes the owner, same action as RetryClickListener.
 */
class RefreshDataClickListener implements View.OnClickListener {
    RefreshDataClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(View view) {
        owner.finishActivity();
    }
}
