/*
 * Handles finished requests on the handler's looper. For code 0 with an ApiMessage that has a
 * listener, it passes the message to BkCoreService.loadSyncData, then calls the listener's
 * onResponse. Every message then goes to the base handleMessage.
 */
package com.pelmedex.qiba.base;

import android.os.Handler;
import android.os.Message;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;

class ResultHandler extends Handler {
	final BaseFragment fragment;

	ResultHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			ApiMessage msg = (ApiMessage) message.obj;
			if (msg.listener != null) {
				BkCoreService.getInstance().loadSyncData(
						msg);
				msg.listener.onResponse(msg);
			}
			break;
		}
		super.handleMessage(message);
	}
}
