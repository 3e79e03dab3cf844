package com.downloader;

/** Stand-in for PRDownloader's listener (see PRDownloader); the stand-in reports no progress. */
public interface OnProgressListener {
    void onProgress(Progress progress);
}
