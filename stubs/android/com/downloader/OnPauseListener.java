package com.downloader;

/** Stand-in for PRDownloader's listener (see PRDownloader); the stand-in never pauses. */
public interface OnPauseListener {
    void onPause();
}
