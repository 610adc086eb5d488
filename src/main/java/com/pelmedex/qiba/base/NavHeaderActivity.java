/*
 * Base for toolbar screens with a navigation header whose data comes from the cache or from the
 * server. Choosing a header entry runs loadOrPrompt. That restores data cached under getUrl and
 * getCacheKey when present, and otherwise loads from the server. The header title is disabled
 * while the waiting indicator shows and enabled again when it hides.
 */
package com.pelmedex.qiba.base;

import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.NavHeaderListener;

import java.util.HashMap;

public abstract class NavHeaderActivity extends ToolbarActivity implements DataRequestCallback, NavHeaderListener {
    @Override
    public void onNavHeaderChosen(BkNavHeader header) {
        loadOrPrompt();
    }

    /**
     * Returns no parameters unless overridden; saveToCache stores whatever this returns along with
     * the url and key.
     */
    public HashMap buildParams() {
        return new HashMap();
    }

    public void saveToCache() {
        getCoreService().cacheManager.putCache(getUrl(), buildParams(), getCacheKey());
    }

    public boolean hasCachedData() {
        return getCoreService().cacheManager.getCache(getUrl(), getCacheKey()) != null;
    }

    /**
     * Cached data for url and key is restored; none leads to loadFromServer.
     */
    public void loadOrPrompt() {
        if (hasCachedData()) {
            restoreFromCache();
        } else {
            loadFromServer();
        }
    }

    @Override
    protected void onWaitingShown() {
        this.navHeader.setEnableTitle(false);
    }

    @Override
    protected void onWaitingHidden() {
        this.navHeader.setEnableTitle(true);
    }
}
