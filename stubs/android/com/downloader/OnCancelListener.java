package com.downloader;

/** Stand-in for PRDownloader's listener (see PRDownloader); the stand-in never cancels, so it has no member. */
public interface OnCancelListener {
}
