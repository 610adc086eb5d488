/*
 * Shared state of one URL download: the ImageRequests waiting on it, the finished flag set by
 * DownloadThread.cancel, and the status, file path and Last-Modified filled in by the download and
 * copied to each request by LoaderHandler.
 */
package com.pelmedex.qiba.asyncimage;

import java.util.ArrayList;

class ImageEntry
{

    final ImageLoader loader;
    String url;
    ArrayList requests;
    boolean finished;
    int statusCode;
    String filePath;
    public String lastModified;

    ImageEntry(ImageLoader loader)
    {
        this.loader = loader;
    }
}
