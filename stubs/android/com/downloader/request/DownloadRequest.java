package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for PRDownloader's request (see com.downloader.PRDownloader): start() fetches the URL
 * with HttpURLConnection on a background thread into dirPath/fileName (through a .temp file, so
 * a broken download leaves no file behind) and calls the listeners on the main thread.
 */
public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final String url, dirPath, fileName;
    private OnStartOrResumeListener onStartOrResumeListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        return this;
    }

    public int start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (onStartOrResumeListener != null) {
            onStartOrResumeListener.onStartOrResume();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                try {
                    download();
                } catch (IOException e) {
                    failure = url + ": " + e;
                }
                final String error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) listener.onDownloadComplete();
                        else listener.onError(new Error(error));
                    }
                });
            }
        }).start();
        return ids.incrementAndGet();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(PRDownloader.connectTimeout());
        connection.setReadTimeout(PRDownloader.readTimeout());
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            File dir = new File(dirPath);
            dir.mkdirs();
            File temp = new File(dir, fileName + ".temp");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            } catch (IOException e) {
                temp.delete();
                throw e;
            }
            if (!temp.renameTo(new File(dir, fileName))) throw new IOException("cannot rename " + temp);
        } finally {
            connection.disconnect();
        }
    }
}
