/*
 * Forwards a tap on a reply's image to ReplyAdapter.onImageClick, which reads the row position
 * from the view's tag.
 */
package com.pelmedex.qiba.adapter;

import android.view.View;

import com.pelmedex.qiba.asyncimage.AsyncImageView;

class ReplyClickListener implements View.OnClickListener {

    final ReplyAdapter adapter;

    ReplyClickListener(ReplyAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        adapter.onImageClick((AsyncImageView) view);
    }
}
