/*
 * Contract for screens whose data comes either from a cache entry, found by URL and cache key, or
 * from the server.
 */
package com.pelmedex.qiba.base;

public interface DataRequestCallback {
    String getUrl();
    String getCacheKey();
    void restoreFromCache();
    void loadFromServer();
}
