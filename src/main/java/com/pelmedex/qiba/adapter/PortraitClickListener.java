/*
 * Forwards a tap on a row's portrait to BikeAdapter.onPortraitClick, which finds the row from the
 * view's tag.
 */
package com.pelmedex.qiba.adapter;

import android.view.View;

import com.pelmedex.qiba.asyncimage.AsyncImageView;

class PortraitClickListener implements View.OnClickListener {

    final BikeAdapter adapter;

    PortraitClickListener(BikeAdapter bikeAdapter) {
        adapter = bikeAdapter;
    }

    public void onClick(View view) {
        adapter.onPortraitClick((AsyncImageView) view);
    }
}
