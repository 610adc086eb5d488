/*
 * Handles what=0 messages carrying an ApiMessage. When the message has a listener, the core
 * service loads its sync data first, then the listener gets the response on this handler's thread.
 */
package com.pelmedex.qiba.view;

import android.os.Handler;
import android.os.Message;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;

class ServiceMessageHandler extends Handler {

	ServiceMessageHandler(ServiceLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			ApiMessage apimessage = (ApiMessage) message.obj;
			if (apimessage.listener != null) {
				BkCoreService.getInstance().loadSyncData(apimessage);
				apimessage.listener.onResponse(apimessage);
			}
			break;

		default:
			break;
		}
		super.handleMessage(message);
	}

	final ServiceLayout layout;
}
