/*
 * Forwards a click on a row's bike picture to BikeAdapter.onBikeClick, which reads the Bike stored
 * on that view.
 */
package com.pelmedex.qiba.adapter;

import android.view.View;

import com.pelmedex.qiba.asyncimage.AsyncImageView;

class BikeClickListener implements View.OnClickListener {

    final BikeAdapter adapter;

    BikeClickListener(BikeAdapter bikeAdapter) {
        adapter = bikeAdapter;
    }

    public void onClick(View view) {
        adapter.onBikeClick((AsyncImageView) view);
    }
}
