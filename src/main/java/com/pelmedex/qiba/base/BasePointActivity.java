package com.pelmedex.qiba.base;

import com.pelmedex.qiba.view.BkNavHeader;
import com.pelmedex.qiba.view.NavHeaderListener;

import java.util.HashMap;

/**
 * Data comes from cacheManager, keyed by the subclass's getUrl and getCacheKey. loadData calls
 * restoreFromCache when cached data exists and loadFromServer otherwise.
 */
public abstract class BasePointActivity extends BaseMapActivity implements
		DataRequestCallback, NavHeaderListener {

	/**
	 * The title is disabled for as long as the loading overlay is shown.
	 */
	@Override
	protected void onLoadingStart() {
		navHeader.setEnableTitle(false);
	}

	@Override
	protected void onLoadingEnd() {
		navHeader.setEnableTitle(true);
	}

	@Override
	// Event
	public void onNavHeaderChosen(BkNavHeader header) {
		loadData();
	}

	/**
	 * Default sends no parameters; override to add some.
	 */
	public HashMap buildParams() {
		return new HashMap();
	}
	
	// Data
	public void saveToCache() {
		getCoreService().cacheManager.putCache(getUrl(), buildParams(), getCacheKey());
	}
	
	public boolean hasCachedData() {
		return getCoreService().cacheManager.getCache(getUrl(), getCacheKey()) != null;
	}
	
	public void loadData() {
		if (hasCachedData()) {
			restoreFromCache();
		} else {
			loadFromServer();
		}
	}
}
