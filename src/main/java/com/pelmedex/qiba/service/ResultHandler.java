/*
 * Takes finished requests as messages with what 0 and an ApiMessage. BkCoreService.loadSyncData
 * sees each result before the listener's onResponse does, and a message whose listener is null is
 * skipped.
 */
package com.pelmedex.qiba.service;

import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {
    final BaseService owner;

    ResultHandler(BaseService owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // a finished API request
            case 0:
                ApiMessage res = (ApiMessage) msg.obj;
                if (res.listener != null) {
                    BkCoreService.getInstance().loadSyncData(res);
                    res.listener.onResponse(res);
                }                        
                break;
        }
        super.handleMessage(msg);
    }
}
