/*
 * Click handler that shows the topic's full-size image, not its thumbnail, in a pop-up dialog.
 */
package com.pelmedex.qiba.bbs;

import android.view.View;

import com.pelmedex.qiba.view.ImagePopDialog;

class ImageClickListener implements View.OnClickListener {
	final BbsDetailHeaderView owner;
	ImageClickListener(BbsDetailHeaderView headerView)	{
		owner = headerView;
	}
	@Override
	public void onClick(View v) {
		ImagePopDialog.show(owner.getContext(), owner.item.image);
	}
}
