/*
 * Schedules image downloads. load groups requests for the same URL into one ImageEntry and queues
 * it, and startNextDownload keeps at most three DownloadThreads running. Each finished thread
 * posts to LoaderHandler, which removes it from activeTasks and calls startNextDownload again, so
 * the queue drains as slots free up. The queue and task lists are changed only in load,
 * cancelCallbacks and the handler, never by the download threads.
 */
package com.pelmedex.qiba.asyncimage;

import android.content.Context;
import android.os.Handler;

import com.pelmedex.qiba.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class ImageLoader {
	
	static ImageLoader instance;
	Context context;
	ArrayList pendingQueue, activeTasks;
	 /**
	  * Created during field initialization, so the handler is bound to the looper of the thread
	  * that creates the loader, and that thread needs a Looper.
	  */
	 Handler handler = new LoaderHandler(this);
	String cacheDir;
	
	private ImageLoader(Context context, String cacheDir) {
		this.cacheDir = cacheDir;
		this.context = context;
		pendingQueue = new ArrayList();
		activeTasks = new ArrayList();
		initDatabase();
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	public static void init(Context context, String cacheDir) {
		instance = new ImageLoader(context, cacheDir);
	}
	
	/**
	 * Running downloads are searched first, so a new request for the same URL joins the one
	 * already in progress; a cancelled one is not joined.
	 */
	public ImageEntry findEntry(String url) {
		int index, count;

		count = activeTasks.size();

		for (index = 0; index < count; ++index) {
			DownloadThread item = (DownloadThread) activeTasks.get(index);

			if (item.entry.url.equals(url) && !item.entry.finished) {
				return item.entry;
			}
		}
		
		count = pendingQueue.size();

		for (index = 0; index < count; ++index) {
			ImageEntry item = (ImageEntry) pendingQueue.get(index);

			if (item.url.equals(url)) {
				return item;
			}
		}
		
		return null;
	}

	/**
	 * 停止该回调
	 */
	public void cancelCallbacks(ImageCallback cb) {
		int index, count;
		ImageEntry item;
		DownloadThread task;
		count = pendingQueue.size();

		for (index = 0; index < count; ++index) {
			item = (ImageEntry) pendingQueue.get(index);
			removeCallbacksFor(item, cb);

			if (item.requests.size() == 0) {
				pendingQueue.remove(index);
				--index;
				--count;
			}
		}

		count = activeTasks.size();

		for (index = 0; index < count; ++index) {
			task = (DownloadThread) activeTasks.get(index);
			removeCallbacksFor(task.entry, cb);

			if (task.entry.requests.size() == 0) {
				task.cancel();
			}
		}
	}

	void removeCallbacksFor(ImageEntry entry, ImageCallback cb) {
		ArrayList discardables = new ArrayList();

		for (Iterator iterator = entry.requests.iterator(); iterator.hasNext();) {
			ImageRequest item = (ImageRequest) iterator.next();

			if (item.callback == cb) {
				discardables.add(item);
			}
		}

		entry.requests.removeAll(discardables);
	}

	/**
	 * 	加载Image
	 */
	public void load(String url, ImageCallback cb, Object tag) {
		ImageRequest request;
		ImageEntry entry;
		
		request = new ImageRequest();
		request.url = url;
		request.callback = cb;
		request.tag = tag;
		entry = findEntry(url);

		if (entry != null)
			;
		else {
			entry = new ImageEntry(this);
			entry.url = url;
			entry.requests = new ArrayList();
			pendingQueue.add(entry);
		}

		entry.requests.add(request);
		startNextDownload();
	}

	/**
	 * Returns null when the URL has no row in the database.
	 */
	public String getCachedPath(String url) {
		return ImageDatabase.getInstance().getFilePath(url);
	}
	
	void initDatabase() {
		CommonUtils.ensureDirectory(cacheDir);
		String path = cacheDir + "/image.sqlite";
		ImageDatabase.open(context, path);
	}

	/**
	 * 	开启新的线程执行请求
	 */
	void startNextDownload() {
		// The recursion keeps starting threads until three are active or the queue is empty; for
		// example, 5 pending with 1 active starts 2.
		if (pendingQueue.size() > 0 && activeTasks.size() < 3) {
			ImageEntry entry;
			DownloadThread dt;
			entry = (ImageEntry) pendingQueue.get(0);
			pendingQueue.remove(0);
			dt = new DownloadThread(this);
			dt.context = context;
			dt.prepare(entry);
			dt.handler = handler;
			activeTasks.add(dt);
			dt.start();
			startNextDownload();
		}
	}

	/**
	 * 	清除缓存
	 */
	public void clearCache() {
		// The database file lives inside cacheDir, so it is closed before the directory is
		// deleted, and initDatabase recreates the directory and reopens it.
		ImageDatabase.closeInstance();
		CommonUtils.deleteRecursively(new File(cacheDir));
		initDatabase();
	}
}
