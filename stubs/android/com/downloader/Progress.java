package com.downloader;

/** Stand-in for PRDownloader's progress value (see PRDownloader); the app reads none of it. */
public class Progress {
}
