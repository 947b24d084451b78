/*
 * Callback through which the downloader reports how much has arrived, in the same units as the
 * file size.
 */
package com.hj.kouyu700.download;

public interface DownloadProgressListener
{
    public void onDownloadSize(int size);
}
