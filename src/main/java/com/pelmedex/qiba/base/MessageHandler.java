/*
 * Delivers API replies on the thread the handler was created on. A message whose what is 0 carries
 * an ApiMessage: the core service loads its sync data, and then its listener gets onResponse.
 * Messages with any other code only reach the base Handler.
 */
package com.pelmedex.qiba.base;

import android.os.Handler;
import android.os.Message;

import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.service.BkCoreService;

class MessageHandler extends Handler {
    MessageHandler(BaseActivity owner) {
        this.owner = owner;
    }

    final BaseActivity owner;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                // The cast assumes every what-0 message was posted with an ApiMessage as obj; any
                // other object type throws ClassCastException here.
                ApiMessage msg = (ApiMessage) message.obj;
                // Messages without a listener are dropped; otherwise the reply's sync data is
                // loaded before onResponse runs.
                if (msg.listener != null) {
                    BkCoreService.getInstance().loadSyncData(msg);
                    msg.listener.onResponse(msg);
                }
                break;
            default:
                break;
        }
        super.handleMessage(message);
    }
}
