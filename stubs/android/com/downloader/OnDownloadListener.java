package com.downloader;

/** Stand-in for PRDownloader's listener (see PRDownloader): called on the main thread at the end. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
