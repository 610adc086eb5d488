/*
 * Opens ImagePopDialog for a tapped pager page, taking the URL from the AsyncImageView and the
 * context from the owning ImagePagerAdapter.
 */
package com.pelmedex.qiba.adapter;

import android.view.View;

import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.view.ImagePopDialog;

class ImagePagerClickListener implements View.OnClickListener {

    final ImagePagerAdapter adapter;

    ImagePagerClickListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        AsyncImageView image = (AsyncImageView) view;
        String url = image.getUrl();

        ImagePopDialog.show(adapter.context, url);
    }
}
