/*
 * Receives a finished ImageRequest from LoaderHandler; its filePath is null when the download
 * failed.
 */
package com.pelmedex.qiba.asyncimage;

public interface ImageCallback
{
    void onImageLoaded(ImageRequest request);
}
