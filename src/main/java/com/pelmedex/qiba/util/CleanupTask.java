/*
 * Runs the cache's cleanup, then reposts itself on the cache's handler, repeating every 300 ms.
 */
package com.pelmedex.qiba.util;

class CleanupTask implements Runnable
{
	final TimedCache cache;
	CleanupTask(TimedCache cache)
	{
		this.cache = cache;
	}
	
	public void run()
	{
		this.cache.cleanup();
		this.cache.handler.postDelayed(this.cache.cleanupTask, 300L);
	}
}
