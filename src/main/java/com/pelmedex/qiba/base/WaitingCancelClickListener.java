/*
 * Reads the owner's waitingCallback at click time, not at construction. That field must be
 * non-null when the button is clicked.
 */
package com.pelmedex.qiba.base;

import android.view.View;

/**
 * Hides the waiting indicator before asking the loader to refresh.
 */
class WaitingCancelClickListener implements View.OnClickListener {
    WaitingCancelClickListener(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void onClick(View view) {
        owner.onFinished();
        owner.waitingCallback.refresh();
    }
}
