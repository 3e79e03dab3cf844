package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

/**
 * Stand-in for PRDownloader (com.downloader, not served here): a small working downloader with
 * only the members the app calls. See request/DownloadRequest for the download itself.
 */
public class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static int connectTimeout() {
        return config.connectTimeout;
    }

    public static int readTimeout() {
        return config.readTimeout;
    }
}
