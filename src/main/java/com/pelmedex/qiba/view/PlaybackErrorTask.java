/*
 * Posted by showError: it closes the player dialog, then shows a playback error message on the
 * context read before the dismiss.
 */
package com.pelmedex.qiba.view;

import android.content.Context;

import com.pelmedex.qiba.util.CommonUtils;

class PlaybackErrorTask implements Runnable {
	final VoicePlayerDialog owner;

	PlaybackErrorTask(VoicePlayerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// 暂存上下文
		Context context = owner.getContext();

		owner.dismiss();

		// 提示错误
		CommonUtils.showMessageDialog(context, "无法播放，语音可能已经损坏。");
	}
}
