/*
 * Handler for API request messages: a message with what 0 carries an ApiMessage, which is passed
 * to the core service's loadSyncData and then to its own listener.
 */
package com.pelmedex.qiba.base;

import android.os.Handler;
import android.os.Message;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;

class TaskResultHandler extends Handler {

	final BaseMapActivity activity;

	TaskResultHandler(BaseMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		ApiMessage req;
		switch (msg.what) {
		case 0:
			req = (ApiMessage) msg.obj;
			// Requests without a listener are skipped entirely, including the loadSyncData call.
			if (req.listener != null) {
				BkCoreService.getInstance().loadSyncData(req);
				req.listener.onResponse(req);
			}
			break;
		}
		super.handleMessage(msg);
	}
}
