/*
 * A worker thread that runs one HTTP GET for an ImageEntry through the shared BkCoreService
 * client. It stores the body in the loader's cache directory under the MD5 of the URL plus an
 * extension taken from Content-Type, and records the status, path and Last-Modified on the entry.
 * ImageLoader calls prepare before start. When run ends, whether or not the download worked, it
 * posts message 0 carrying itself to the handler, where LoaderHandler saves the result and
 * notifies callbacks.
 */
package com.pelmedex.qiba.asyncimage;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelmedex.qiba.service.BkCoreService;
import com.pelmedex.qiba.util.CommonUtils;

import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class DownloadThread extends Thread {

	ImageEntry entry;
	org.apache.http.client.methods.HttpGet request;
	public Context context;
	public Handler handler;
	final ImageLoader loader;

	public DownloadThread(ImageLoader loader) {
		super();
		this.loader = loader;
	}

	private void download() {
		FileOutputStream outputStream = null;
		String tempPath = null;
		
		try {
			request.addHeader("Referer", "http://rpc.example/dummy.php");
			HttpResponse response = BkCoreService.getInstance().httpClient.execute(request, BkCoreService.getInstance().httpContext);
			// A negative status code is stored as 0.
			entry.statusCode = response.getStatusLine().getStatusCode();
			
			if (entry.statusCode < 0) {
				entry.statusCode = 0;
			}
			
			String contentType = getHeaderValue(response, "Content-Type");
			String extension = extensionFor(contentType);
			
			// For example, a response with Content-Type image/png is stored as "<cacheDir>/<md5 of
			// url>.png".
			String path = loader.cacheDir + "/"
					+ CommonUtils.md5(entry.url) + extension;
			
			// Data is written to a ".temp" file and renamed only when the server answered 200 and at
			// least one byte arrived, so a partial download or an error page never sits under the
			// final name.
			tempPath = path + ".temp";
			outputStream = new FileOutputStream(tempPath);
			
			long count = CommonUtils.copyStream(response.getEntity().getContent(),
					outputStream);
			
			outputStream.flush();
			outputStream.close();
			outputStream = null;
			
			// filePath is set only here, so every failure leaves it null and the requests' hasFile
			// returns false.
			if (count > 0 && response.getStatusLine().getStatusCode() == 200) {
				CommonUtils.renameFile(tempPath, path);
				entry.filePath = path;
				entry.lastModified = getHeaderValue(response, "Last-Modified");
				return;
			}
			else {
				CommonUtils.deletePath(tempPath);
				tempPath = null;
			}
		} catch (Exception e) {
			// any exception aborts the download; the cleanup below removes what was left behind
		}
		
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (tempPath != null) {
			CommonUtils.deletePath(tempPath);
		}
	}

	/**
	 * Matching is on the end of the type, so "image/jpeg" gives ".jpg" and "audio/amr" gives
	 * ".amr". A missing header arrives as "" and, like any unknown type, gives ".jpg".
	 */
	String extensionFor(String contentType) {
		String temp = contentType.toLowerCase();
		
		if (temp == null) {
			return ".jpg";
		}
		
		if (temp.endsWith("jpeg") || temp.endsWith("jpg")) {
			return ".jpg";
		}
		
		if (temp.endsWith("png")) {
			return ".png";
		}
		
		if (temp.endsWith("gif")) {
			return ".gif";
		}
		
		if (temp.endsWith("amr")) {
			return ".amr";
		}
		
		return ".jpg";
	}

	/**
	 * Returns the first value, or "" when the header is absent, so lastModified from a successful
	 * download is never null.
	 */
	String getHeaderValue(HttpResponse response, String name) {
		Header[] elements = response.getHeaders(name);
		return elements != null && elements.length > 0 ? elements[0].getValue() : "";
	}

	/**
	 * Marking the entry finished stops findEntry from attaching new requests to this download.
	 */
	void cancel() {
		entry.finished = true;
		request.abort();
	}

	void prepare(ImageEntry entry) {
		
		this.entry = entry;
		request = new org.apache.http.client.methods.HttpGet(entry.url);
	}

	/**
	 * The message is sent even after a failure, because the handler is what removes this thread
	 * from activeTasks and frees a slot.
	 */
	@Override
	public void run() {
		download();
		Message message = new Message();
		message.what = 0;
		message.obj = this;
		handler.sendMessage(message);
	}
}
