/*
 * Binder that holds the BkCoreService it was made with, in service.
 */
package com.pelmedex.qiba.service;

import android.os.Binder;

public class LocalBinder extends Binder {
    final BkCoreService service;

    public LocalBinder(BkCoreService service) {
        this.service = service;
    }
}
