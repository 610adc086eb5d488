/*
 * Fragment version of NavHeaderActivity's cache flow. loadOrPrompt restores data cached under
 * getUrl and getCacheKey when hasCachedData finds an entry, and otherwise calls loadFromServer.
 * saveToCache stores getParams, which is empty unless overridden.
 */
package com.pelmedex.qiba.base;

import java.util.HashMap;

public abstract class NavHeaderFragment extends BaseFragment implements DataRequestCallback {
    public void saveToCache() {
        getCoreService().cacheManager.putCache(getUrl(), getParams(), getCacheKey());
    }

    public HashMap getParams() {
        return new HashMap();
    }

    public boolean hasCachedData() {
        return getCoreService().cacheManager.getCache(getUrl(), getCacheKey()) != null;
    }

    public void loadOrPrompt() {
        if (hasCachedData()) {
            restoreFromCache();
        } else {
            loadFromServer();
        }
    }
}
