package com.downloader;

/** Stand-in for PRDownloader's listener (see PRDownloader): called on the main thread at the start. */
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
