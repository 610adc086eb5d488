/*
 * Refreshable hook for a SocialView that cancels the owner's pending ImageLoader callbacks and
 * then shares the owner's pending title and content as text.
 */
package com.pelmedex.qiba.view;

import com.pelmedex.qiba.Refreshable;
import com.pelmedex.qiba.asyncimage.ImageLoader;

class SocialImageCancelListener implements Refreshable {
	final SocialView owner;

	SocialImageCancelListener(SocialView owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		// 取消之前的加载任务
		ImageLoader.getInstance().cancelCallbacks(owner);
		// pendingTitle and pendingContent are read now, not when the load began.
		owner.shareText(owner.pendingTitle, owner.pendingContent);
	}
}
