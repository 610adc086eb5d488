/*
 * Passes a click on a forwarded share's image view to ShareAdapter.onImageClick, which finds the
 * row from the view's tag.
 */
package com.pelmedex.qiba.share;

import android.view.View;

import com.pelmedex.qiba.asyncimage.AsyncImageView;

class ComplexImageClickListener implements View.OnClickListener {
	final ShareAdapter adapter;

	ComplexImageClickListener(ShareAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.onImageClick((AsyncImageView) view);
	}
}
