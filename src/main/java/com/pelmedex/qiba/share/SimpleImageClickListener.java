/*
 * Passes a click on an original share's image view to ShareAdapter.onImageClick, which finds its
 * row by the view's tag.
 */
package com.pelmedex.qiba.share;

import android.view.View;

import com.pelmedex.qiba.asyncimage.AsyncImageView;

class SimpleImageClickListener implements View.OnClickListener {

	final ShareAdapter adapter;

	SimpleImageClickListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onImageClick((AsyncImageView) view);
	}
}
