package com.downloader;

/** Stand-in for PRDownloader's error value (see PRDownloader): what made the download fail. */
public class Error {
    private final String message;

    public Error(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
