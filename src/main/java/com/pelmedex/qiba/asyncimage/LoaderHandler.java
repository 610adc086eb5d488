/*
 * Completes downloads on the thread that created ImageLoader. For message 0 it removes the
 * DownloadThread from activeTasks, records a successful file in ImageDatabase, copies the result
 * into every waiting request and calls its callback, then starts the next queued download.
 */
package com.pelmedex.qiba.asyncimage;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class LoaderHandler extends Handler
{

    final ImageLoader loader;

    LoaderHandler(ImageLoader loader)
    {
    	super();
        this.loader = loader;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
		case 0:{
			DownloadThread task = (DownloadThread) msg.obj;
			loader.activeTasks.remove(task);
			ImageEntry entry = task.entry;
			
			// filePath is null after a failure or a cancel, so nothing is saved and callbacks see
			// hasFile return false.
			if (entry.filePath != null) {
				ImageDatabase.getInstance().save(entry.url, entry.filePath, entry.lastModified);
			}
			
			for (Iterator iterator = entry.requests.iterator(); iterator.hasNext();) {
			    ImageRequest item = (ImageRequest) iterator.next();
			    item.lastModified = entry.lastModified;
			    item.filePath = entry.filePath;
			    
			    if (item.callback != null) {
					item.callback.onImageLoaded(item);
				}
			}
			
			loader.startNextDownload();
			break;
		}
		default:
        	break;
        }
        
        super.handleMessage(msg);
    }
}
