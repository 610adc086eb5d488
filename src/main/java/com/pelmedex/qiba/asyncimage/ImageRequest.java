/*
 * One caller's interest in a URL: the callback and tag passed to load, plus filePath and
 * lastModified, which are copied in from the shared ImageEntry before the callback runs.
 */
package com.pelmedex.qiba.asyncimage;

public class ImageRequest
{
    public String url;
    public String filePath;
    public String lastModified;
    public ImageCallback callback;
    public Object tag;

    public boolean hasFile()
    {
        return filePath != null && filePath.length() > 0;
    }
}
